/*
 * A GUI document with an integer type (the KIND constants run from 0 to 8), a map of named
 * animations and a list of items; it adds no custom serialization hooks.
 */
package elmeno.gui.doc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.GuiArrayList;

public class GUIDocument implements Serializable
{
  public static final int KIND_0 = 0;
  public static final int KIND_1 = 1;
  public static final int KIND_2 = 2;
  public static final int KIND_3 = 3;
  public static final int KIND_4 = 4;
  public static final int KIND_5 = 5;
  public static final int KIND_6 = 6;
  public static final int KIND_7 = 7;
  public static final int KIND_8 = 8;

  public GUIDocument( int in_type )
  {
    type = in_type;
  }

  public int getType()
  {
    return type;
  }

  public void putAnimation(String in_name, GUIAnim in_anim) {
    animations.put( in_name, in_anim );
  }

  public void addItem(GuiArrayList in_item) {
    items.add( in_item );
  }

  public HashMap getAnimations() {
    return animations;
  }

  /**
   * The name "none" returns null without touching the map, and any other name missing from the map
   * also yields null. A null name throws NullPointerException from equals.
   */
  public GUIAnim getAnimation(String in_name) {
    if (in_name.equals( "none" ))
      {
         return null;
      }
    return (GUIAnim)animations.get( in_name );
  }

  public ArrayList getItems() {
    return items;
  }

  private HashMap animations = new HashMap( );
  private ArrayList items = new ArrayList( );
  private int type;
}
