/*
 * One table cell, made of its text, a GUIColor, a size and a tooltip. The stream holds the text as
 * UTF, the color tagged with the GUIColor class, the size as a short, and the tooltip through the
 * general object path. readObject takes them back in that same order.
 */
package elmeno.gui.doc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class GUICell implements Serializable
{
  public GUICell( String in_text, int in_size, GUIColor in_color, String in_tooltip) {
    size = in_size;
    color = in_color;
    tooltip = in_tooltip;
    text = in_text;
  }

  public int getSize() {
    return size;
  }

  public GUIColor getColor() {
    return color;
  }

  public String getTooltip() {
    return tooltip;
  }

  public String getText() {
    return text;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    CustomObjectOutput customOut = (CustomObjectOutput)out;
    customOut.writeUTF(text);
    customOut.writeObjectOfClass( color,(GUICell.guiColorClass == null ? (GUICell.guiColorClass = GUICell.classForName("elmeno.gui.doc.GUIColor")) : GUICell.guiColorClass));
    // The size is stored in 16 bits and read back signed, so values outside -32768 to 32767
    // change; for example, 40000 reads back as -25536.
    customOut.writeShort(size);
    // The tooltip goes through writeObject rather than writeUTF, and is read back with a cast to
    // String.
    customOut.writeObject( tooltip );
  }

  private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
    TypedObjectInputStream customIn = (TypedObjectInputStream)in;
    text = customIn.readUTF();
    color = (GUIColor)customIn.readObjectOfClass((GUICell.guiColorClass == null ? (GUICell.guiColorClass = GUICell.classForName("elmeno.gui.doc.GUIColor")) : GUICell.guiColorClass));
    size = customIn.readShort();
    tooltip = (String)customIn.readObject( );
  }

  private GUICell( ) {
  }

  private int size;
  private GUIColor color;
  private String tooltip;
  private String text;
  public static Class guiColorClass;
  public static Class classForName(String cn)
    {
      try
        {
          return Class.forName(cn);
        }
      catch (ClassNotFoundException c)
        {
          throw new NoClassDefFoundError (c.getMessage());
        }
    }
}
