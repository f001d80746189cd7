/*
 * Carries a vote to start a new race, holding a track name and a player name that are serialized
 * as two UTF strings, track name first.
 */
package elmeno.clientserver.vote;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 Vote to start a new race.
 */
public class NewRaceVote implements Serializable
{
  public NewRaceVote( String in_trackName, String in_playerName ) {
    trackName = in_trackName;
    playerName = in_playerName;
  }

  public String getTrackName() {
    return trackName;
  }

  public String getPlayerName() {
    return playerName;
  }

  private void writeObject(ObjectOutputStream out) throws IOException
    {
      out.writeUTF( trackName );
      out.writeUTF( playerName );
    }

  /**
   * Reads the two strings back in the order writeObject wrote them, so the track name must come
   * first on both sides.
   */
  private void readObject(ObjectInputStream in) throws IOException
    {
      trackName = in.readUTF( );
      playerName = in.readUTF( );
    }

  private String trackName;
  private String playerName;

  private NewRaceVote() {
  }
}
