/*
 * Carries a vote for a track: its name, its numeric id, its lap count and whether it runs
 * reversed. These are written as a UTF string, an int, a boolean and an int.
 */
package elmeno.clientserver.vote;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 Vote to change the track.
 */
public class ChangeTrackVote implements Serializable
{
  public ChangeTrackVote( String in_trackName, int in_trackId, int in_lapCount, boolean in_reversed ) {
    trackName = in_trackName;
    trackId = in_trackId;
    reversed = in_reversed;
    lapCount = in_lapCount;
  }

  public String getTrackName() {
    return trackName;
  }

  public int getTrackId() {
    return trackId;
  }

  public boolean getReversed()
  {
    return reversed;
  }

  public int getLapCount() {
    return lapCount;
  }

  /**
   * The stream order is name, id, reversed, lap count, which differs from the constructor's
   * parameter order; readObject follows the stream order.
   */
  private void writeObject(ObjectOutputStream out) throws IOException
    {
      out.writeUTF( trackName );
      out.writeInt( trackId );
      out.writeBoolean( reversed );
      out.writeInt( lapCount );
    }

  private void readObject(ObjectInputStream in) throws IOException
    {
      trackName = in.readUTF( );
      trackId = in.readInt( );
      reversed = in.readBoolean( );
      lapCount = in.readInt( );
    }

  private String trackName;
  private int trackId;
  private boolean reversed;
  private int lapCount;

  private ChangeTrackVote() {
  }
}
