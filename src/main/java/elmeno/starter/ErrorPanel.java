/*
 * Builds a Swing panel that reports a fatal error: a red title, a fixed advisory message, and the
 * given error text in a read-only scrolling area, with a button meant to copy that text to the
 * system clipboard. The constructor lays out every component through jbInit and only then fills in
 * the error text. copyToClipboard places the current error text on the clipboard with this panel
 * registered as its owner, and losing that ownership later needs no clean-up.
 */
package elmeno.starter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import unnamed.ErrorPanelListener;

public class ErrorPanel extends JPanel implements ClipboardOwner {
    public GridBagLayout gridLayout = new GridBagLayout();
    public JLabel titleLabel = new JLabel();
    public JLabel logLabel = new JLabel();
    public JScrollPane scrollPane = new JScrollPane();
    public JButton copyButton = new JButton();
    public JTextArea errorText = new JTextArea();
    public JTextArea messageText = new JTextArea();
    
    public ErrorPanel(String error) {
        try {
            // Layout runs before the error text is assigned; any exception from it is printed and
            // swallowed, so the panel may be only partly built, yet the text is still set below.
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        errorText.setText(error);
    }
    
    private void jbInit() throws Exception {
        setLayout(gridLayout);
        // Style value 1 is Font.BOLD, so the title is bold 25-point Dialog.
        titleLabel.setFont(new Font("Dialog", 1, 25));
        titleLabel.setForeground(Color.red);
        titleLabel.setIcon(null);
        titleLabel.setText("Erreur");
        setPreferredSize(new Dimension(700, 600));
        setToolTipText("");
        logLabel.setText("Error log");
        // The tiny preferred size stops a long error text from inflating the panel's preferred
        // size; the scroll pane gets its real space from its grid weights instead.
        scrollPane.setPreferredSize(new Dimension(50, 50));
        copyButton.setToolTipText("");
        copyButton.setVerifyInputWhenFocusTarget(true);
        copyButton.setSelectedIcon(null);
        copyButton.setText("Copier dans le presse papier");
        // Clicks on the copy button go to an ErrorPanelListener built with this panel.
        copyButton.addActionListener(new ErrorPanelListener(this ));
        errorText.setBackground(new Color(204, 204, 204));
        errorText.setEditable(false);
        errorText.setTabSize(8);
        messageText.setBackground(new Color(204, 204, 204));
        messageText.setText(
        "Une erreur fatale s'est produite. Ce jeu est bêta test, il est " +
        "fortement conseillé de fermer toutes vos fenêtres Internet Explorer " +
        "avant de relancer le jeu.");
        // Word wrapping keeps the long advisory message inside the width its horizontal fill gives
        // it, rather than stretching the panel.
        messageText.setLineWrap(true);
        messageText.setWrapStyleWord(true);
        // Rows by gridy are title 0, message 1, log label 3, scroll pane 4 and button 5. Only the
        // scroll pane has a nonzero weighty, so it takes all the vertical space the other rows
        // leave free.
        add(titleLabel,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                   , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(logLabel,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                   , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(scrollPane,
            new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
                                   , GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Making the text area the viewport's view is what lets a long error text scroll.
        scrollPane.getViewport().add(errorText, null);
        add(copyButton,
            new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                                   , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(messageText,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                   , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    public void copyToClipboard(ActionEvent evt) {
        // Registering this panel as owner means lostOwnership is called once another program
        // replaces the clipboard contents.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(errorText.getText()), this);
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {}
}
