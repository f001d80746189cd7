/*
 * Integer codes for a race's phase: none, countdown, racing, finished and aborted, numbered 0 to
 * 4.
 */
package unnamed;

public class RacePhase extends PointValue {
   public static final int PHASE_NONE = 0;
   public static final int PHASE_COUNTDOWN = 1;
   public static final int PHASE_RACING = 2;
   public static final int PHASE_FINISHED = 3;
   public static final int PHASE_ABORTED = 4;
}
