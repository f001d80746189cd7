/*
 * Action listener that forwards each action event to the copyToClipboard method of its error
 * panel. The panel field is public, so the target can be replaced after construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import elmeno.starter.ErrorPanel;

public class ErrorPanelListener implements ActionListener {

    public ErrorPanel panel;

    public ErrorPanelListener (ErrorPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed (ActionEvent e) {
        panel.copyToClipboard(e);
    }
}
