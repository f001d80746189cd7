/*
 * Holds two ordered lists of animation sequences, the in steps and the out steps, and writes them
 * in a compact form. writeObject sends both list sizes as shorts, then every in sequence, then
 * every out sequence, each tagged with the GUIAnimSequence class. readObject reads the two counts
 * and then that many items for each list, in the same order. The getters hand out the live lists,
 * so changes made through them show up the next time the object is written.
 */
package elmeno.gui.doc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class GUIAnim implements Serializable
{
  public void addInSequence(GUIAnimSequence in_inSequence) {
    inSequences.add( in_inSequence );
  }

  public void addOutSequence(GUIAnimSequence in_outSequence) {
    outSequences.add( in_outSequence );
  }

  public ArrayList getInSequences() {
    return inSequences;
  }

  public ArrayList getOutSequences() {
    return outSequences;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    CustomObjectOutput customOut = (CustomObjectOutput)out;
    // Sizes travel as 16-bit values and readShort returns them signed, so each list must hold at
    // most 32767 entries to read back with the same count.
    customOut.writeShort(inSequences.size());
    customOut.writeShort(outSequences.size());
    for (int i = 0; i < inSequences.size(); i++)
      {
        Object child = inSequences.get(i);
        // The class is looked up by name once and kept in the static animSequenceClass; later
        // calls reuse it.
        customOut.writeObjectOfClass( child,(GUIAnim.animSequenceClass == null ? (GUIAnim.animSequenceClass = GUIAnim.classForName("elmeno.gui.doc.GUIAnimSequence")) : GUIAnim.animSequenceClass));
      }
    for (int i = 0; i < outSequences.size(); i++)
      {
        Object child = outSequences.get(i);
        customOut.writeObjectOfClass( child,(GUIAnim.animSequenceClass == null ? (GUIAnim.animSequenceClass = GUIAnim.classForName("elmeno.gui.doc.GUIAnimSequence")) : GUIAnim.animSequenceClass));
      }
  }

  /**
   * Both counts are read before any item, matching where writeObject placed them.
   */
  private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
    TypedObjectInputStream customIn = (TypedObjectInputStream)in;
    int inSize = customIn.readShort();
    int outSize = customIn.readShort();
    for (int i=0;i<inSize;i++)
      {
        Object child = customIn.readObjectOfClass((GUIAnim.animSequenceClass == null ? (GUIAnim.animSequenceClass = GUIAnim.classForName("elmeno.gui.doc.GUIAnimSequence")) : GUIAnim.animSequenceClass));
        inSequences.add( child );
      }
    for (int i=0;i<outSize;i++)
      {
        Object child = customIn.readObjectOfClass((GUIAnim.animSequenceClass == null ? (GUIAnim.animSequenceClass = GUIAnim.classForName("elmeno.gui.doc.GUIAnimSequence")) : GUIAnim.animSequenceClass));
        outSequences.add( child );
      }
  }

  private ArrayList inSequences = new ArrayList();
  private ArrayList outSequences = new ArrayList();
  public static Class animSequenceClass;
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
