package unnamed;

/**
 * Writes one indexed value into a shared PointValue and passes the updated value to the subclass's
 * apply.
 */
public abstract class ValueUpdater {

  private PointValue target;

  public ValueUpdater(PointValue pointvalue) {
    target = pointvalue;
  }

  public void record(int i, float f) {
    // The set and the apply run under the target's lock, so concurrent records never interleave
    // between the two steps.
    synchronized (target) {
      target.set(i, f);
      apply(target);
    }
  }

  protected abstract void apply(PointValue pointvalue);
  
}
