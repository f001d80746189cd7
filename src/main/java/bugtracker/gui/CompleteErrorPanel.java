/*
 * Builds a Swing panel for an error report: a red title, an explanatory message, an editable
 * description field, a send button, and a read-only view of the error log with a copy button. The
 * constructor stores the report key and log, lays out the components, then fills the log view with
 * the log's string form. onSendClicked passes the key and description to
 * BugTracker.completeException unless the log's version is "dev", then disables the send button.
 * onCopyClicked puts the log text on the system clipboard, with this panel as the clipboard owner.
 */
package bugtracker.gui;

import bugtracker.BugTracker;
import bugtracker.ErrorLog;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import unnamed.DelayedExit;
import unnamed.ErrorPanelActionListener;
import unnamed.ErrorPanelListener2;

public class CompleteErrorPanel extends JPanel implements ClipboardOwner
{
  /**
   * Key passed to BugTracker.completeException; when it is null that call is skipped, but the
   * button still switches to the thank-you state.
   */
  private String reportKey;
  private ErrorLog errorLog;

  /** Constructor */
  public CompleteErrorPanel( String reportKey, ErrorLog errorLog )
  {
    this.reportKey = reportKey;
    this.errorLog = errorLog;
    // The log is turned into text before layout, so it is available even if initComponents fails.
    // The component fields are created by their initializers before this body runs, so logArea is
    // not null at the last step.
    String logText = errorLog.toString();
    // Any failure during layout is printed and swallowed, so the panel is still constructed,
    // possibly with only some of its components added.
    try {
      initComponents();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    logArea.setText( logText );
  }

  /**
   * The components are public and built by field initializers, which Java runs before the
   * constructor body.
   */
  public GridBagLayout layout = new GridBagLayout();
  public JLabel titleLabel = new JLabel();
  public JButton sendButton = new JButton();
  public JLabel logLabel = new JLabel();
  public JScrollPane descriptionScroll = new JScrollPane();
  public JScrollPane logScroll = new JScrollPane();
  public JTextArea descriptionArea = new JTextArea();
  public JButton copyButton = new JButton();
  public JTextArea logArea = new JTextArea();
  public JTextArea messageArea = new JTextArea();

  /** Component initialization */
  private void initComponents() throws Exception
  {
    // Everything sits in one GridBagLayout column, rows 0 to 6, from the title down to the copy
    // button.
    this.setLayout( layout );
    titleLabel.setFont( new Font( "Dialog", Font.BOLD, 25 ) );
    titleLabel.setForeground( Color.red );
    titleLabel.setIcon( null );
    titleLabel.setText( "Erreur" );
    this.setPreferredSize( new Dimension( 700, 600 ) );
    this.setToolTipText( "" );
    sendButton.setHorizontalAlignment( SwingConstants.CENTER );
    sendButton.setText( "Envoyer" );
    sendButton.addActionListener( new ErrorPanelListener2( this ) );
    logLabel.setText( "Error log" );
    descriptionScroll.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
    descriptionScroll.setForeground( Color.black );
    descriptionScroll.setMinimumSize( new Dimension( 24, 24 ) );
    descriptionScroll.setPreferredSize( new Dimension( 200, 200 ) );
    logScroll.setPreferredSize( new Dimension( 50, 50 ) );
    descriptionArea.setText( "Saisissez votre description ici." );
    descriptionArea.setEditable( true );
    copyButton.setVerifyInputWhenFocusTarget( true );
    copyButton.setText( "Copier dans le presse papier" );
    copyButton.addActionListener( new ErrorPanelActionListener( this ) );
    logArea.setBackground( new Color( 204, 204, 204 ) );
    logArea.setEditable( false );
    logArea.setTabSize( 8 );
    messageArea.setBackground( new Color( 204, 204, 204 ) );
    messageArea.setText( "Une erreur fatale s'est produite. Pour participer au beta test, veuillez décrire le contexte du jeu lorsque l'erreur est arrivée, notamment tout élément qui selon vous pourrait en être responsable (touche clavier, passage de porte, ...) puis pressez le bouton 'envoyer' pour poster le message à l'équipe de développement." );
    messageArea.setLineWrap( true );
    messageArea.setWrapStyleWord( true );
    this.add( titleLabel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    this.add( messageArea, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    this.add( descriptionScroll, new GridBagConstraints( 0, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    // The 30-pixel bottom inset separates the send button from the log section below it.
    this.add( sendButton, new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 30, 0 ), 0, 0 ) );
    this.add( logLabel, new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    // The description area becomes the scroll pane's view. This can follow the add to the panel
    // because the viewport is the same object either way.
    descriptionScroll.getViewport().add( descriptionArea, null );
    // logScroll is the only component with weighty 1.0 and fill BOTH, so it takes all extra height
    // when the panel grows.
    this.add( logScroll, new GridBagConstraints( 0, 5, 1, 1, 1.0, 1.0
        ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    logScroll.getViewport().add( logArea, null );
    this.add( copyButton, new GridBagConstraints( 0, 6, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
  }

  public void reset()
  {
    return;
  }

  // ================================================================================
  // User interface handlers
  // ================================================================================

  /** User clicked on the send button */
  public void onSendClicked( ActionEvent e )
  {
    // A "dev" version returns before anything changes: the description is not sent and the button
    // stays enabled.
    if ( errorLog.getVersion().equals( "dev" ) ) // for debug
      return;
    if ( reportKey!=null )
      BugTracker.completeException( reportKey, descriptionArea.getText() );

    // Also reached when reportKey is null. The button is relabelled and disabled so a second click
    // does nothing, then a DelayedExit is created with 3000L.
    sendButton.setText( "Merci pour votre collaboration" );
    sendButton.setEnabled( false );
    new DelayedExit( 3000L );
  }

  /** User clicked on the copy to clipboard button */
  public void onCopyClicked( ActionEvent e )
  {
    // Passing this as owner means lostOwnership is called when other content replaces the
    // clipboard; here it does nothing.
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents( new StringSelection( logArea.getText() ), this );
  }

  public void lostOwnership( Clipboard clipboard, Transferable contents )
  {
  }
}
