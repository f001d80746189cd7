/*
 * Holds one boolean flag, false when built with the no-arg constructor. Its serialization hooks
 * cast the stream to the project's own input and output types.
 */
package network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class Validation
  implements java.io.Serializable
{
  private boolean valid;

  public Validation(boolean valid)
  {
    this.valid = valid;
  }

  public Validation()
  {
  }

  public boolean getValid()
  {
    return this.valid;
  }

  private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException
  {
    // Reading through a plain ObjectInputStream fails here with ClassCastException.
    this.valid = ((TypedObjectInputStream)s).readBoolean();
  }

  /**
   * Writing likewise needs a CustomObjectOutput stream, otherwise the cast throws
   * ClassCastException.
   */
  private void writeObject(ObjectOutputStream s) throws IOException {
    ((CustomObjectOutput)s).writeBoolean(this.valid);
  }
}
