/*
 * Command carrying a time offset; applying it resets the given module manager.
 */
package unnamed;

public class EndCommand extends FloatScaledHandler {
    public EndCommand(float timeOffset) {
        super(timeOffset);
    }
    
    public void apply(ModuleManager context) {
        context.reset();
    }
}
