/*
 * Holds an RGBA color as four public int channels and serializes it as exactly four bytes in red,
 * green, blue, alpha order, relying on custom stream classes in both directions.
 */
package elmeno.gui.doc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class GUIColor implements Serializable
{
  public GUIColor( int in_red, int in_green, int in_blue, int in_alpha ) {
    red = in_red;
    green = in_green;
    blue = in_blue;
    alpha = in_alpha;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    // The cast throws ClassCastException unless the object is written through a
    // CustomObjectOutput.
    CustomObjectOutput customOut = (CustomObjectOutput)out;
    customOut.writeByte( red );
    customOut.writeByte( green );
    customOut.writeByte( blue );
    customOut.writeByte( alpha );
  }

  private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
    TypedObjectInputStream customIn = (TypedObjectInputStream)in;
    // Masking undoes sign extension: a red of 200 comes back from readByte as -56, and & 0xFF
    // restores 200.
    red = customIn.readByte() & 0xFF;
    green = customIn.readByte() & 0xFF;
    blue = customIn.readByte() & 0xFF;
    alpha = customIn.readByte() & 0xFF;
  }

  private GUIColor( ) {
  }

  public int red;
  public int green;
  public int blue;
  public int alpha;
}
