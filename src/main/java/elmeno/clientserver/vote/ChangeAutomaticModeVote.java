/*
 * Carries a vote on automatic mode as an on/off flag and an integer threshold, serialized by hand
 * as one boolean followed by one int.
 */
package elmeno.clientserver.vote;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ChangeAutomaticModeVote implements Serializable
{
  public ChangeAutomaticModeVote( boolean in_enabled, int in_threshold ) {
    enabled = in_enabled;
    threshold = in_threshold;
  }

  public boolean getEnabled() {
    return enabled;
  }

  public int getThreshold() {
    return threshold;
  }

  private void writeObject(ObjectOutputStream out) throws IOException
    {
      out.writeBoolean( enabled );
      out.writeInt( threshold );
    }

  /**
   * Reads the two values in the order writeObject wrote them; changing one side alone breaks
   * decoding.
   */
  private void readObject(ObjectInputStream in) throws IOException
    {
      enabled = in.readBoolean( );
      threshold = in.readInt( );
    }

  private boolean enabled;
  private int threshold;

  private ChangeAutomaticModeVote() {
  }
}
