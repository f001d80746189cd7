/*
 * A table column with a width and a kind code, where the KIND constants run from 1 to 3. The width
 * is written as a short and the kind as a single byte, and readObject reads them back in that
 * order.
 */
package elmeno.gui.doc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class GUIColumn implements Serializable
{
  public static final int KIND_FIRST = 1;
  public static final int KIND_SECOND = 2;
  public static final int KIND_THIRD = 3;

  public GUIColumn( int in_width, int in_kind ) {
    width = in_width;
    kind = in_kind;
  }

  public int getWidth() {
    return width;
  }

  public int getKind() {
    return kind;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    CustomObjectOutput customOut = (CustomObjectOutput)out;
    customOut.writeShort(width);
    // Only the low 8 bits of kind are kept and they are read back signed, so kind must lie in -128
    // to 127; the constants 1 to 3 fit.
    customOut.writeByte(kind);
  }

  private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
    TypedObjectInputStream customIn = (TypedObjectInputStream)in;
    width = customIn.readShort();
    kind = customIn.readByte();
  }

  private GUIColumn() {
  }

  private int width;
  private int kind;
}
