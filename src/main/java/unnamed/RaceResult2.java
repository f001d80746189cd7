/*
 * Holds one racer's place, rank, lap, checkpoint, time, penalty and best time. Most protected
 * setters store the value and then send a matching message through the RankingManager's
 * notifyListeners; setPlace and setRank store without sending anything. Place, checkpoint and lap
 * count read -1 until they are first set.
 */
package unnamed;

public class RaceResult2 {
   public RaceResult2(RankingManager rankingManager, String name, String label) {
      this.dispatcher = rankingManager;
      this.name = name;
      this.label = label;
   }

   public int getPlace() {
      return this.place;
   }

   public int getLapCount() {
      return this.lapCount;
   }

   public int getTime() {
      return this.time;
   }

   public int getPenalty() {
      return this.penalty;
   }

   public boolean isFinished() {
      return this.finished;
   }

   public String getName() {
      return this.name;
   }

   public String getLabel() {
      return this.label;
   }

   public float getBestTime() {
      return this.bestTime;
   }

   public int getRank() {
      return this.rank;
   }

   public void setRank(int rank) {
      this.rank = rank;
   }

   protected void markFinished() {
      // Finishing also resets the best time to -1.
      this.finished = true;
      this.bestTime = -1.0F;
   }

   protected void startRun(int lapCount, float time) {
      // A new run clears the finished flag; the lap count and time are only forwarded in the
      // message, not stored.
      this.finished = false;
      this.dispatch(new RunStartMessage(this, lapCount, time));
   }

   protected void fireStarted() {
      this.dispatch(new StartedMessage(this));
   }

   /**
    * Keeps the smaller value: with a best of 40.0, ticks of 38.5 replaces it and 41.0 does not.
    * The message carries the ticks passed in, not the stored best.
    */
   protected void recordBestTime(float ticks) {
      // -1 means that no best time has been recorded yet
      if (this.bestTime == -1 || ticks < this.bestTime) {
         this.bestTime = ticks;
      }

      this.dispatch(new BestTimeMessage(this, ticks));
   }

   protected void setPlace(int place) {
      this.place = place;
   }

   protected void setCheckpoint(int checkpoint, float time) {
      this.checkpoint = checkpoint;
      this.dispatch(new CheckpointMessage(this, checkpoint, time));
   }

   protected void setLapCount(int lapCount) {
      this.lapCount = lapCount;
      this.dispatch(new LapCountMessage(this, lapCount));
   }

   protected void setPenalty(int penalty) {
      this.penalty = penalty;
      this.dispatch(new PenaltyMessage(this, penalty));
   }

   protected void setTime(int time) {
      this.time = time;
      this.dispatch(new TimeMessage(this, time));
   }

   /**
    * Every notification goes through the RankingManager given to the constructor.
    */
   private void dispatch(ResourceHolder message) {
      this.dispatcher.notifyListeners(message);
   }

   private int place = -1;
   private int rank;
   private int checkpoint = -1;
   private int lapCount = -1;
   private boolean finished;
   protected RankingManager dispatcher;
   private int penalty;
   private int time;
   private String name;
   private String label;
   private float bestTime = -1.0F;
}
