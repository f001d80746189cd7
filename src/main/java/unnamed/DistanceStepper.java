package unnamed;

public class DistanceStepper {
   public static final float STEP = 0.05f, EPSILON = 0.005f;
   private double totalDistance = -1.0, emittedDistance = -1.0;
   private float speed;
   private SampleListener listener;
   
   public DistanceStepper(float speed, SampleListener listener) {
      this.speed = speed;
      this.listener = listener;
   }
   
   public void setSpeed(float speed) {
      this.speed = speed;
   }
   
   public void advance(double distance) {
      // The first call only records the starting distance.
      if (totalDistance == -1) {
         emittedDistance = totalDistance = distance;
         return;
      }
      // Only the first sample of each call is flagged.
      boolean bogus = true;
      // Insert aligned samples every STEP.
      // The last remaining sample is inserted at its actual position.
      while (distance - emittedDistance > DistanceStepper.STEP) {
         emittedDistance += DistanceStepper.STEP;
         listener.onSample(emittedDistance, DistanceStepper.STEP, bogus);
         bogus = false;
      }
      if (distance - emittedDistance < DistanceStepper.EPSILON)
         return;
      assert(distance - emittedDistance < DistanceStepper.STEP);
      listener.onSample(distance, (float)(distance - emittedDistance), bogus);
      emittedDistance = distance;
   }
}
