/*
 * Single-line text entry that builds a text bubble and a caret in onUpdate and, while active,
 * takes keyboard events through a listener pushed on the Nebula input server. Every edit goes
 * through setText, and every cursor move calls updateCursor, which measures the text before the
 * cursor to place the caret. Submit and close requests go to the ChatEvents callback.
 */
package unnamed;

import n4java.input.NebulaInputServer;

/**
 * Widget for text entry.
 */
public class TextInputField extends ComponentContainer implements MessageListener {

	private TextInputCursor caretView;
	
	private TextBubble textLayout;
	private String initialText;
	private String fontName;
	private NebulaInputServer nebInputServer;
	private InputServer inputServer;
	/**
	 * Caret index into text, kept between 0 and text.length() by every edit branch.
	 */
	private int cursor;
	private String text = "";
	private int maxLength;
	private ChatEvents callback;
	private boolean active;

	public TextInputField(VfsManager app, String initialText, String fontName, int maxLength, ChatEvents chatEvents2) {
		super(app);
		this.initialText = initialText;
		this.fontName = fontName;
		this.maxLength = maxLength;
		this.callback = chatEvents2;
		
		SafeFileSystem services = getApplication().getServices();
		nebInputServer = (NebulaInputServer) services.getNodeValue("/sys/servers/nebinputserver");
		inputServer = (InputServer) services.getNodeValue("/sys/servers/inputserver");
	}
	
	/**
	 * Must run before setActive(true) or any key event, because those use the textLayout and
	 * caretView created here.
	 */
	public void onUpdate() {
		setLayout(new NullPositionListener());
		
		textLayout = new TextBubble(getApplication(), initialText, fontName);
		addComponent(textLayout);
		
		caretView = new TextInputCursor(getApplication(), fontName);
		addComponent(caretView);
		caretView.setFontSize(textLayout.getFontSize());
	}
	
	public void setActive(boolean active) {
		// Each call must flip the state; with assertions enabled, passing the current value
		// throws.
		if (!assertionsDisabled && this.active == active) {
			throw new AssertionError();
		}
		super.setVisible(active);
		
		if (active) {
			// On activation the input server is reset and the field is cleared, so each session
			// starts with empty text and the caret at 0.
			inputServer.reset();
			nebInputServer.pushListener(1, this);
			setText("");
			cursor = 0;
			updateCursor();
		} else {
			nebInputServer.popListener(1, this);
		}
		
		this.active = active;
	}
	
	public void accept(InputEvent inputEvent) {
		if (inputEvent.getType() == 1) {
			int keyCode = ((KeyboardEvent)inputEvent).getKeyCode();

			if (keyCode == 18) { // move cursor left
				if (cursor > 0) {
					cursor--;
					updateCursor();
				}
			} else if (keyCode == 20) { // move cursor right
				if (cursor < text.length()) {
					cursor++;
					updateCursor();
				}
			} else if (keyCode == 27) { // delete the character after the cursor
				if (cursor < text.length()) {
					// For text abc with the cursor at 1, this yields ac and the cursor stays at 1.
					setText(new StringBuffer().append(text.substring(0, cursor)).append(text.subSequence(cursor + 1, text.length())).toString());
				}
			} else if (keyCode == 4) { // delete the character before the cursor
				if (cursor > 0) {
					setText(new StringBuffer().append(text.substring(0, cursor - 1)).append(text.subSequence(cursor, text.length())).toString());
					cursor--;
					updateCursor();
				}
			} else if (keyCode == 6) { // submit, or close when empty
				if (text.equals("")) {
					callback.onClose();
				} else {
					callback.onSubmit(text);
				}
			} else if (keyCode == 12) { // close
				callback.onClose();
			}
		} else if (inputEvent.getType() == 3) {
			// insert typed character at the cursor
			KeyboardEvent event = (KeyboardEvent) inputEvent;
			
		    // skip control characters
			byte keyChar = (byte)event.getKeyChar();
			// The key char is cut to a byte. Values 0 to 31 are rejected, and values that wrap
			// negative are kept only when the full char is a letter or digit.
			if (keyChar >= 0 && keyChar < 32) {
				return;
			} else if (keyChar < 0 && ! Character.isLetterOrDigit((char) event.getKeyChar())) {
				return;
			}
		        
		    // exceeds max length
		    if (text.length() == maxLength) {
		    	return;
		    }
		    
		    if (keyChar == 127)
		    	return;

		    // For text ab with the cursor at 1 and x typed, the result is axb and the cursor moves
		    // to 2.
		    setText(new StringBuffer().append(text.substring(0, cursor)).append((char) event.getKeyChar()).append(text.subSequence(cursor, text.length())).toString());
		    cursor++;
		    updateCursor();			
		}
	}

	private void updateCursor() {
		// calculate the new caret position
		float textSize = textLayout.measureText(text.substring(0, cursor));
		caretView.setCaretPosition(textSize);
	}

	/**
	 * Keeps the field and the displayed bubble text in step but never moves the cursor, so each
	 * caller adjusts it.
	 */
	private void setText(String text) {
		this.text = text;
		textLayout.setText(text);
	}
		
	public static Class selfClass;
	private static final boolean assertionsDisabled = !(TextInputField.selfClass == null ? (TextInputField.selfClass = loadInputClass("unnamed.TextInputField")) : TextInputField.selfClass).desiredAssertionStatus();

	public static Class loadInputClass(String s) {
		Class class1;
		try {
			class1 = Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
		return class1;
	}
}
