/*
 * Answers java.net.Authenticator credential requests by opening a fresh PasswordPanel and wrapping
 * the name and password read from it. This object is passed to the panel as its action listener,
 * so an action event hides the panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.Authenticator;
import java.net.PasswordAuthentication;

import elmeno.starter.PasswordPanel;

/** Asks the user for credentials, at most three times. */
public class PasswordAuthenticator extends Authenticator implements
        ActionListener {
    public void actionPerformed(ActionEvent actionevent) {
        passwordPanel.hide();
    }

    /**
     * Returning null once the counter reaches zero reports that no credentials are available; the
     * counter drops only when a panel is actually shown.
     */
    protected PasswordAuthentication getPasswordAuthentication() {
        if (attemptsLeft == 0)
            return null;
        passwordPanel = new PasswordPanel(this);
        passwordPanel.pack();
        passwordPanel.show();
        attemptsLeft--;
        return new PasswordAuthentication(passwordPanel.getUserName(), passwordPanel
                .getPassword().toCharArray());
    }

    private PasswordPanel passwordPanel;

    private int attemptsLeft;

    public PasswordAuthenticator() {
        attemptsLeft = 3;
    }
}
