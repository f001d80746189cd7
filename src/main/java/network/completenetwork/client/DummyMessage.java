/*
 * Message whose content is only its declared length. writeObject emits the length as an int
 * followed by length minus four zero bytes, so the length counts its own four-byte header.
 * readObject reads the length back and discards the padding.
 */
package network.completenetwork.client;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DummyMessage
  implements java.io.Serializable
{
  private int length;

  public DummyMessage(int length)
  {
    assert (length > 4);
    this.length = length;
  }

  private DummyMessage()
  {
  }

  private void readObject(ObjectInputStream s)
    throws IOException
  {
    this.length = s.readInt();
    // Exactly 4 means no padding. Anything lower cannot cover the header and is rejected.
    if (this.length < 4)
      throw new java.io.InvalidObjectException("length: " + this.length);

    int remaining = this.length - 4;
    // The buffer is capped at 8192 bytes, so a length of 20000 leaves 19996 bytes, read as 8192,
    // 8192 and then 3612.
    byte[] buffer = new byte[Math.min(remaining, 8192)];
    while (remaining > 0)
    {
      int count = Math.min(remaining, buffer.length);
      s.readFully(buffer, 0, count);
      remaining -= count;
    }
  }

  private void writeObject(ObjectOutputStream s)
    throws IOException
  {
    s.writeInt(this.length);

    byte[] buffer = new byte[this.length - 4];
    s.write(buffer);
  }
}
