/*
 * Swing action listener that passes every action event to the copy handler of the error panel it
 * was built with.
 */
package unnamed;

import bugtracker.gui.CompleteErrorPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ErrorPanelActionListener implements ActionListener {
    public CompleteErrorPanel panel;
    
    public ErrorPanelActionListener(CompleteErrorPanel panel) {
        this.panel = panel;
    }
    
    public void actionPerformed(ActionEvent actionEvent) {
        panel.onCopyClicked(actionEvent);
    }
}
