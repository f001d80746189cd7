/*
 * Callback contract that receives one AWT component event per call.
 */
package unnamed;

import java.awt.event.ComponentEvent;

public interface ComponentEventListener {
    public void onComponentEvent(ComponentEvent e);
}
