/*
 * Pairs a track id with the time it was last played, ordered ascending by that time so sorting
 * puts the least recently played first.
 */
package unnamed;

public class TrackEntry implements Comparable {
   public int trackId;
   public TrackEntry(RaceController2 controller, int trackId) {
      this.trackId = trackId;
   }
   
   public int compareTo(Object obj) {
      TrackEntry other = (TrackEntry)obj;
      if (lastPlayed < other.lastPlayed)
         return -1;
      else if (lastPlayed > other.lastPlayed)
         return 1;
      else return 0;
   }
   public double lastPlayed = 0.0;
}
