/*
 * Stores the start and end coordinates of one animation step and serializes them as four ints in
 * the order startX, startY, endX, endY; readObject reads them in that same order. Both hooks cast
 * the stream, so they need a CustomObjectOutput on write and a TypedObjectInputStream on read.
 */
package elmeno.gui.doc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class GUIAnimSequence implements Serializable
{
  public GUIAnimSequence( int in_startX, int in_startY,
                          int in_endX, int in_endY  ) {
    startX = in_startX;
    startY = in_startY;
    endX = in_endX;
    endY = in_endY;
  }

  public int getStartX() {
    return startX;
  }

  public int getEndX() {
    return endX;
  }

  public int getEndY() {
    return endY;
  }

  public int getStartY() {
    return startY;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    CustomObjectOutput customOut = (CustomObjectOutput)out;
    customOut.writeInt( startX );
    customOut.writeInt( startY );
    customOut.writeInt( endX );
    customOut.writeInt( endY );
  }

  private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
    TypedObjectInputStream customIn = (TypedObjectInputStream)in;
    startX = customIn.readInt();
    startY = customIn.readInt();
    endX = customIn.readInt();
    endY = customIn.readInt();
  }

  /**
   * Private no-argument constructor; code outside the class can only build a sequence from the
   * four coordinates.
   */
  private GUIAnimSequence( ) {
  }

  private int startX;
  private int startY;
  private int endX;
  private int endY;
}
