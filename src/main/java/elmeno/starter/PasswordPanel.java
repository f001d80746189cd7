package elmeno.starter;

import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The credentials dialog of PasswordAuthenticator: a user name, a password
 * and an OK button whose listener closes it. Modal: show() returns once it
 * is closed.
 */
public class PasswordPanel extends JDialog
{
    private JTextField userName = new JTextField(20);
    private JPasswordField password = new JPasswordField(20);

    public PasswordPanel(ActionListener listener)
    {
        setTitle("Authentication");
        setModal(true);
        getContentPane().setLayout(new GridLayout(3, 2));
        getContentPane().add(new JLabel("User name"));
        getContentPane().add(userName);
        getContentPane().add(new JLabel("Password"));
        getContentPane().add(password);
        JButton ok = new JButton("OK");
        ok.addActionListener(listener);
        getContentPane().add(ok);
    }

    public String getUserName()
    {
        return userName.getText();
    }

    public String getPassword()
    {
        return new String(password.getPassword());
    }
}
