/*
 * Command carrying a time offset; applying it broadcasts its stored text as a message through the
 * given module manager.
 */
package unnamed;

public class TextCommand extends FloatScaledHandler {
    private String text;
    
    public TextCommand(float timeOffset, String command) {
        super(timeOffset);
        text = command;
    }
    
    public void apply(ModuleManager context) {
        context.broadcastMessage(text);
    }
}
