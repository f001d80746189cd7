/*
 * Swing action listener that passes each action event to the send-click handler of the error panel
 * given at construction.
 */
package unnamed;

import bugtracker.gui.CompleteErrorPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ErrorPanelListener2 implements ActionListener {
	public ErrorPanelListener2(CompleteErrorPanel p) {
		panel = p;
	}

	public CompleteErrorPanel panel;

	public void actionPerformed(ActionEvent e) {
		panel.onSendClicked(e);
	}
}
