/*
 * Holds one boolean answer, false after the no-arg constructor, and serializes it as a single
 * boolean written and read in matching order.
 */
package network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ValidationAnswer
  implements java.io.Serializable
{
  private boolean answer;

  public ValidationAnswer(boolean answer)
  {
    this.answer = answer;
  }

  public ValidationAnswer()
  {
  }

  public boolean getAnswer()
  {
    return this.answer;
  }

  private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException
  {
    this.answer = s.readBoolean();
  }

  private void writeObject(ObjectOutputStream s) throws IOException {
    s.writeBoolean(this.answer);
  }
}
