/*
 * Drives a timed race cycle as a state machine. The public calls and the periodic updateState move
 * it between change-ship, between-change, pre-race, race, between-race and no-race, calling a
 * matching host method on each entry and exit. Every enter step asserts STATE_NONE, so each
 * transition first runs the exit step, which resets the state to NONE. Deadlines are absolute
 * seconds on the time server. With autoStart on, races loop on their own and the track rotates
 * every raceLimit races, picking the least recently played entry of a shuffled list.
 */
package unnamed;

import databaseitem.item.Track;
import databaseitem.item.Tutorial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import elmeno.agent.ServerInfo;

public class RaceController2 {
   /**
    * STATE_NONE is held only between an exit step and the next enter step, and each other state
    * has an enter/exit pair below.
    */
   private static final int STATE_NONE = 0, STATE_CHANGE_SHIP = 1, STATE_PRE_RACE = 2, STATE_RACE = 3, STATE_BETWEEN_RACE = 4, STATE_NO_RACE = 5, STATE_BETWEEN_CHANGE = 6;
   /**
    * Waits in seconds: SHORT_WAIT or LONG_WAIT for a change-ship session (LONG_WAIT when the track
    * changes), and the others for pre-race, between-race and between-change.
    */
   public static final float SHORT_WAIT = 20.0f, LONG_WAIT = 40.0f, PRE_RACE_WAIT = 10.0f, BETWEEN_WAIT = 30.0f, CHANGE_WAIT = 30.0f;
   private VfsManager context;
   private ClientView host;
   private TimeServer timeServer;
   // Tracks that can be picked for the next race
   private ArrayList trackEntries = new ArrayList();
   /**
    * raceCounter counts races on the current track and resets when it reaches raceLimit, so a
    * raceLimit of zero or less never rotates the track.
    */
   private int state, trackType, shipId, trackId, raceCounter = 0, raceLimit;
   /**
    * stateDeadline holds absolute seconds on timeServer, and any value not above 0, normally -1,
    * means the current state has no timeout.
    */
   private double stateDeadline = -1.0, deadlineTime;
   private boolean autoStart, tutorial, mirrored = false;
   /**
    * Race timeout chosen on entering pre-race and used by startRace. A value of -1 lets the race
    * run with no timeout.
    */
   private float lastDelay;
   private String trackName;
   private Random random;
   
   public RaceController2(VfsManager context, ClientView host) {
      this.context = context;
      this.host = host;
      this.timeServer = (TimeServer)context.getServices().getNodeValue("/sys/servers/time");
      state = STATE_NONE;
      trackId = -1;
      random = new Random();
   }
   
   public boolean isNotBusy() {
      return state != STATE_PRE_RACE && state != STATE_CHANGE_SHIP;
   }
   
   public boolean isInRace() {
      return state == STATE_PRE_RACE || state == STATE_RACE;
   }
   
   public boolean isChangingShip() {
      return state == STATE_CHANGE_SHIP;
   }
   
   /**
    * The state must be NONE, since both branches assert it. The call opens a short change-ship
    * session, or parks in no-race when not automatic.
    */
   public void advance() {
      if (autoStart) beginChangeShip(false);
      else enterNoRace();
   }
   
   /**
    * Only a tutorial server waiting in no-race can start this way, and other calls are ignored.
    */
   public void tryStartTutorial() {
      if (!tutorial || state != STATE_NO_RACE)
         return;
      exitNoRace();
      enterPreRace();
   }
   
   /**
    * Ends the change-ship session early. If host.isReady() the controller waits CHANGE_WAIT in
    * between-change and then opens another session, otherwise it goes to pre-race.
    */
   public void finishChangeShip() {
      if (state != STATE_CHANGE_SHIP)
         return;
      exitChangeShip();
      if (host.isReady()) enterBetweenChange();
      else enterPreRace();
   }
   
   /**
    * Normal race end, which passes false to host.setEnabled. An automatic server then waits
    * BETWEEN_WAIT before the next race.
    */
   public void finishRace() {
      if (state != STATE_RACE)
         return;
      exitRace(false);
      if (autoStart) enterBetweenRace();
      else enterNoRace();
   }
   
   /**
    * Leaves any state, passing true to exitRace if a race is running, and always re-enters
    * pre-race.
    */
   public void restart() {
      exitCurrentState();
      enterPreRace();
   }
   
   /**
    * Ignored during a ship change. Otherwise it restarts the cycle: a short ship change when
    * automatic, pre-race when not.
    */
   public void abort() {
      if (state == STATE_CHANGE_SHIP) return;
      exitCurrentState();
      if (autoStart) beginChangeShip(false);
      else enterPreRace();
   }
   
   public void stopRace() {
      if (state != STATE_RACE)
         return;
      exitRace(false);
      enterNoRace();
   }
   
   /**
    * Must run while still in STATE_NONE. A mode of "tutorial" forces autoStart off and skips the
    * track list. Any other mode builds the list and stamps the server's current track as just
    * played, so pickNextTrack prefers the others.
    */
   public void applyServerInfo(ServerInfo serverInfo) {
      assert(state == STATE_NONE);
      autoStart = serverInfo.isAutomatic();
      raceLimit = serverInfo.getRacePerTrack();
      trackName = serverInfo.getMode();
      trackId = serverInfo.getCirId();
      trackType = serverInfo.getPlayerCount();
      mirrored = serverInfo.isInvertedTrack();
      shipId = serverInfo.getLapNb();
      tutorial = serverInfo.getMode().equals("tutorial");
      if (!tutorial) {
         loadTrackEntries();
         markTrackPlayed(serverInfo.getCirId());
      } else autoStart = false;
   }

   /**
    * Ignored during a ship change, when all four values match the current ones, or when
    * host.checkAccess refuses. The track list is rebuilt only if the mode changed, and the chosen
    * track is stamped as played. Automatic servers then take a LONG_WAIT ship change.
    */
   public void selectTrack(String mode, int trackId, int shipId, boolean mirrored) {
      if (state == STATE_CHANGE_SHIP) return;
      if (mode.equals(trackName) && trackId == this.trackId && shipId == this.shipId && mirrored == this.mirrored) return;
      if (!host.checkAccess(trackId, mode)) return;
      exitCurrentState();
      boolean newMode = !mode.equals(trackName);
      trackName = mode;
      this.trackId = trackId;
      this.shipId = shipId;
      this.mirrored = mirrored;
      if (newMode) loadTrackEntries();
      markTrackPlayed(trackId);
      host.addEntry(mode, trackId, shipId, mirrored);
      if (autoStart) beginChangeShip(true);
      else enterNoRace();
   }
   
   /**
    * Ignored during a ship change. Turning autoStart on restarts from any other state with a short
    * ship change. Turning it off lets a running race continue with no timeout and sends either
    * between state to no-race, leaving the other states as they are.
    */
   public void setPlayerState(boolean autoStart, int raceLimit) {
      if (state == STATE_CHANGE_SHIP) return;
      this.raceLimit = raceLimit;
      this.autoStart = autoStart;
      if (autoStart) {
         exitCurrentState();
         beginChangeShip(false);
      } else {
         if (state == STATE_RACE) stateDeadline = -1.0;
         if (state == STATE_BETWEEN_CHANGE || state == STATE_BETWEEN_RACE) {
            exitCurrentState();
            enterNoRace();
         }
      }
      host.setMode(autoStart, raceLimit);
   }
   
   // Call regularly to update current state
   public void updateState() {
      // Check if it's time to advance to a new state
      if (stateDeadline > 0 && timeServer.getTotalSeconds() > stateDeadline) {
         // Fires only once the deadline is strictly passed: with stateDeadline 10.0, a reading of
         // 10.0 waits and 10.01 advances. No-race has no case because setStateNoTimeout gives it
         // -1.
         switch (state) {
            case STATE_CHANGE_SHIP:
               exitChangeShip();
               if (host.isReady()) enterBetweenChange();
               else enterPreRace();
               break;
               
            case STATE_BETWEEN_RACE:
               exitBetweenRace();
               // nextRace counts the finished race and may rotate the track before the next ship
               // change.
               if (autoStart) nextRace();
               else enterNoRace();
               break;
               
            case STATE_BETWEEN_CHANGE:
               exitBetweenChange();
               beginChangeShip(false);
               break;
               
            case STATE_PRE_RACE:
               exitPreRace();
               startRace();
               break;
            
            case STATE_RACE:
               exitRace(false);
               if (autoStart) enterBetweenRace();
               else enterNoRace();
               break;
         }
      }
   }

   /**
    * With raceLimit 3 the counter goes 1, 2, 3. At 3 it resets to 0, the least recently played
    * track is picked, its lap number becomes shipId and goes to host.addEntry, and the ship change
    * uses LONG_WAIT.
    */
   private void nextRace() {
      assert(autoStart);
     raceCounter++;
      if (raceLimit > 0 && raceCounter >= raceLimit) {
         raceCounter = 0;
         trackId = pickNextTrack();
         Track trackEntry = host.getItem().findTrackById(trackId);
         assert(trackEntry != null);
         shipId = trackEntry.getLapNumber();
         host.addEntry(trackName, trackId, trackEntry.getLapNumber(), mirrored);
         beginChangeShip(true);
      } else {
         beginChangeShip(false);
      }
   }
   
   /**
    * transition selects LONG_WAIT over SHORT_WAIT, and host.setVolume receives the same seconds.
    */
   private void beginChangeShip(boolean transition) {
      assert(state == STATE_NONE);
      float seconds = transition ? LONG_WAIT : SHORT_WAIT;
      setStateAfter(STATE_CHANGE_SHIP, seconds);
      host.setVolume(seconds);
   }
   
   private void exitChangeShip() {
      assert(state == STATE_CHANGE_SHIP);
      host.start();
      state = STATE_NONE;
   }
   
   private void enterBetweenChange() {
      assert(state == STATE_NONE);
      setStateAfter(STATE_BETWEEN_CHANGE, CHANGE_WAIT);
      host.setScale(CHANGE_WAIT);
   }
   
   private void exitBetweenChange() {
      assert(state == STATE_BETWEEN_CHANGE);
      host.stop();
      state = STATE_NONE;
   }
   
   /**
    * The pre-race deadline comes from getElapsedSeconds, while updateState compares against
    * getTotalSeconds. The race timeout is set here: computeDelay for automatic servers, the
    * tutorial's limit time for tutorials when positive, and none otherwise.
    */
   private void enterPreRace() {
      assert(state == STATE_NONE);
      deadlineTime = timeServer.getElapsedSeconds() + PRE_RACE_WAIT;
      setState(STATE_PRE_RACE, deadlineTime);
      lastDelay = -1.0f;
      if (autoStart) lastDelay = computeDelay();
      else if (tutorial) {
         Tutorial tutor = host.getItem().findTutorialById(host.getServerInfo().getStageType());
         assert(tutor != null);
         if (tutor.getLimitTime() > 0)
            lastDelay = tutor.getLimitTime();
      }
      host.applyState(autoStart, deadlineTime, lastDelay);
   }
   
   private void exitPreRace() {
      assert(state == STATE_PRE_RACE);
      host.pause();
      state = STATE_NONE;
   }
   
   /**
    * Uses the lastDelay from enterPreRace, so a race timeout is set only when that value was
    * positive.
    */
   private void startRace() {
      assert(state == STATE_NONE);
      if (lastDelay > 0) setStateAfter(STATE_RACE, lastDelay);
      else setStateNoTimeout(STATE_RACE);
      host.resume();
   }
   
   /**
    * immediately is true only through exitCurrentState (restart, abort, selectTrack,
    * setPlayerState). It is false from finishRace, stopRace and the race timeout.
    */
   private void exitRace(boolean immediately) {
      assert(state == STATE_RACE);
      host.setEnabled(immediately);
      state = STATE_NONE;
   }
   
   private void enterBetweenRace() {
      assert(state == STATE_NONE);
      assert(autoStart);
      setStateAfter(STATE_BETWEEN_RACE, BETWEEN_WAIT);
      host.setOpacity(BETWEEN_WAIT);
   }
   
   private void exitBetweenRace() {
      assert(state == STATE_BETWEEN_RACE);
      host.clear();
      state = STATE_NONE;
   }
   
   /**
    * Valid only when not automatic. No-race has no timeout and is left only through exitNoRace.
    */
   private void enterNoRace() {
      assert(state == STATE_NONE);
      assert(!autoStart);
      setStateNoTimeout(STATE_NO_RACE);
      host.hide();
   }
   
   private void exitNoRace() {
      assert(state == STATE_NO_RACE);
      host.show();
      state = STATE_NONE;
   }
   
   /**
    * Turns a relative wait into an absolute deadline: at total seconds 100.0 with a wait of 20,
    * the deadline is 120.0.
    */
   private void setStateAfter(int state, float wait) {
      setState(state, timeServer.getTotalSeconds() + wait);
   }
   
   private void setStateNoTimeout(int state) {
      setState(state, -1.0);
   }
   
   /**
    * Stores the state together with its absolute deadline.
    */
   private void setState(int state, double deadline) {
      this.state = state;
      this.stateDeadline = deadline;
      String message = "???";
      switch (state) {
         case STATE_BETWEEN_CHANGE: message = "between change ship session"; break;
         case STATE_BETWEEN_RACE: message = "between race"; break;
         case STATE_CHANGE_SHIP: message = "change ship session"; break;
         case STATE_NO_RACE: message = "no race"; break;
         case STATE_NONE: message = "none"; break;
         case STATE_PRE_RACE: message = " pre race"; break;
         case STATE_RACE: message = "race"; break;
      }
   }
   
   /**
    * Stamps each entry with this id as played now, which moves it to the back of pickNextTrack's
    * order. An id not in the list changes nothing.
    */
   private void markTrackPlayed(int trackId) {
      for (int i = 0; i < trackEntries.size(); i++) {
         TrackEntry entry = (TrackEntry)trackEntries.get(i);
         if (entry.trackId == trackId)
            entry.lastPlayed = timeServer.getTotalSeconds();
      }
   }
   
   /**
    * Sorting ascending by lastPlayed puts never-stamped entries (0.0) first, then the oldest.
    * Collections.sort is stable, so ties keep the random order from loadTrackEntries. The pick is
    * stamped so it sorts last next time, and the list must not be empty.
    */
   private int pickNextTrack() {
      Collections.sort(trackEntries);
      TrackEntry lowest = (TrackEntry)trackEntries.get(0);
      lowest.lastPlayed = timeServer.getTotalSeconds();
      return lowest.trackId;
   }
   
   /**
    * Runs the exit step of the current state, leaving STATE_NONE, and does nothing from
    * STATE_NONE. A race is exited with immediately set to true.
    */
   private void exitCurrentState() {
      switch (state) {
         case STATE_CHANGE_SHIP: exitChangeShip(); break;
         case STATE_BETWEEN_CHANGE: exitBetweenChange(); break;
         case STATE_PRE_RACE: exitPreRace(); break;
         case STATE_RACE: exitRace(true); break;
         case STATE_BETWEEN_RACE: exitBetweenRace(); break;
         case STATE_NO_RACE: exitNoRace(); break;
      }
   }
   
   /**
    * Keeps tracks whose level group id equals trackType and that are available for the code of
    * trackName, then shuffles them so equal lastPlayed values are picked in random order. Earlier
    * entries and their play stamps are discarded.
    */
   private void loadTrackEntries() {
      trackEntries.clear();
      Track[] paths = host.getItem().getTracks();
      for (int i = 0; i < paths.length; i++) {
         if (paths[i].getLevelGroupId() == trackType) {
            if (paths[i].isAvailable(Track.codeForName(trackName)))
               trackEntries.add(new TrackEntry(this, paths[i].getTrackId()));
         }
      }
      assert(!trackEntries.isEmpty());
      Collections.shuffle(trackEntries, random);
   }
   
   /**
    * The race timeout is the lap count times the track's auto limit time, both taken from the
    * host's server info: 3 laps at 40.0 s give 120.0 s. The result is also stored in lastDelay.
    */
   private float computeDelay() {
      ServerInfo serverInfo = host.getServerInfo();
      Track trackEntry = host.getItem().findTrackById(serverInfo.getCirId());
      assert(trackEntry != null);
      float lapTime = trackEntry.getAutoLimitTime();
      lastDelay = serverInfo.getLapNb() * lapTime;
      return lastDelay;
   }
}
