/*
 * Wraps one Comparable value and serializes it as a single nested object. writeObject therefore
 * fails with NotSerializableException unless the value's class is serializable.
 */
package network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Identification
  implements java.io.Serializable
{
  private Comparable value;

  public Identification(Comparable value)
  {
    this.value = value;
  }

  public Comparable getValue()
  {
    return this.value;
  }

  protected Identification()
  {
  }

  private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException  {
    // A stream object that is not Comparable fails this cast with ClassCastException, while null
    // passes through.
    this.value = ((Comparable)s.readObject());
  }

  private void writeObject(ObjectOutputStream s) throws IOException {
    s.writeObject(this.value);
  }
}
