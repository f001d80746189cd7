/*
 * Delayed handler that, when applied, calls the subclass's initWith with the application stored at
 * construction. The module manager passed to apply is not used.
 */
package unnamed;

public abstract class TimedAction extends FloatScaledHandler {
  private VfsManager application;
  
  public TimedAction(float delay, VfsManager application) {
    super(delay);
    this.application = application;
  }
  
  public abstract void initWith(VfsManager application);
  
  public void apply(ModuleManager moduleManager) {
    initWith(this.application);
  }
}
