package unnamed;

import n4java.NKernelServer;
import n4java.NSpFont;
import n4java.NSpFontServer;
import n4java.NStringBubble;

/**
	This behaviour renders a bubble of text (a text buffer) with a sprite font.
*/
public class TextBubble extends NodeBase
  {
	private static final int MODE_NONE = 0;
	private static final int MODE_TEXT = 1;
	private static final int MODE_CHAR = 2;
	private static final int MODE_SCALE = 3;

	private static final int ALIGN_LEFT = 0;
	private static final int ALIGN_CENTER = 1;
	private static final int ALIGN_RIGHT = 2;
	private static final int ALIGN_JUSTIFY = 3;

	private String fontName;
	private String text;
	private NStringBubble bubble;
	private StringBubbleHud fontNode;
	private NSpFont font;
	private int textWidth;
	private int lastMode = 0;
	private String lastText;
	private float lastScale;
	private int lastX;
	private char lastChar;
	private int lastY;

	public TextBubble (VfsManager context, String font, String text)
	  {
		super (context);
		fontName = font;
		this.text = text;
	  }

	/**
		Attach bubble.
	*/
	protected void onCreate ()
	  {
		NSpFontServer fontServer = NSpFontServer.cast (((NKernelServer)getApplication ().getServices ().getNodeValue ("/sys/nebula/kernel")).lookup ("/sys/servers/font"));
		assert fontServer != null;
		font = fontServer.getFont (fontName);
		assert font != null : "Font " + fontName + " not found.";
		bubble = new NStringBubble ();
		assert font != null;
		fontNode = getRenderer ().acquirePanel (fontName, text);
		fontNode.addBubble (bubble);
		bubble.setColor (getRed (), getGreen (), getBlue ());
		bubble.setAlpha (getAlpha ());
		setFontWidth (font.getHeight ());
		if (lastText != null)
			setText (lastText);
	  }

	/**
		Detach bubble.
	*/
	protected void onDestroy ()
	  {
		fontNode.removeBubble (bubble);
		getRenderer ().releasePanel (fontName, text);
		if (bubble != null)
		  {
			bubble.release ();
			bubble = null;
		  }
	  }

	/**
		Push the last changes.
	*/
	protected void draw ()
	  {
		bubble.attach ();
	  }

	/**
		Set the string of the bubble.
	*/
	public void setText (String value)
	  {
		if (value == null)
			value = " ";
		else
			value = Language.translate (value);
		if (lastMode == MODE_TEXT && (value == lastText || value.equals (lastText)))
			return;
		lastText = value;
		if (bubble == null)
			return;
		lastMode = MODE_TEXT;
		textWidth = bubble.setUTFString (value);
		refreshWidth ();
	  }

	/**
		Set the position of the caret and its char.
	*/
	public void setCaretChar (int x, int y, char c)
	  {
		if (lastMode == MODE_CHAR && x == lastX && y == lastY && c == lastChar)
			return;
		lastMode = MODE_CHAR;
		lastX = x;
		lastY = y;
		lastChar = c;
		textWidth = bubble.setNumber (x, y, c);
		refreshWidth ();
	  }

	/**
		Update the layout and refresh the width.
	*/
	public void refreshLayout ()
	  {
		super.refreshLayout ();
		refreshWidth ();
	  }

	/**
		Set the position of the caret.
	*/
	public void setCaret (int x, int y)
	  {
		setCaretChar (x, y, '\0');
	  }

	/**
		Equivalent to setCaret, character version.
	*/
	public void setCharAt (int pos, char n)
	  {
		setCaretChar (pos, 0, n);
	  }

	/**
		Set cursor position.
	*/
	public void setCursor (int n)
	  {
		setCaretChar (n, 0, '\0');
	  }

	/**
		Set the char width.
	*/
	public void setCharWidth (float w, char n)
	  {
		if (lastMode == MODE_SCALE && lastScale == w && n == lastChar)
			return;
		lastMode = MODE_SCALE;
		lastScale = w;
		lastChar = n;
		textWidth = bubble.setTime (n, w);
		refreshWidth ();
	  }

	/**
		Set the char width without a char.
	*/
	public void setWidthScale (float w)
	  {
		setCharWidth (w, '\0');
	  }

	/**
		Set character height.
	*/
	public void setFontHeight (float h)
	  {
		assert font != null;
		if (h == -1)
			h = font.getHeight ();
		setHeightRelative (h);
		refreshWidth ();
	  }

	/**
		Set character base width.
	*/
	public void setFontWidth (float w)
	  {
		assert font != null;
		if (w == -1)
			w = font.getHeight ();
		setHeightFixed (w);
		refreshWidth ();
	  }

	/**
		Return the string width with the font and scale set on the node.
	*/
	public float measureText (String text)
	  {
		return font.getUTFStringWidth (text) * getHeight () / font.getHeight ();
	  }

	static public float measureTextWidth (NSpFont font, float scale, String text)
	  {
		return font.getUTFStringWidth (text) * scale / font.getHeight ();
	  }

	/**
		Return the requested font from manager services.
	*/
	static public NSpFont loadFont (VfsManager context, String name)
	  {
		NSpFontServer fontServer = NSpFontServer.cast (((NKernelServer)context.getServices ().getNodeValue ("/sys/nebula/kernel")).lookup ("/sys/servers/font"));
		assert fontServer != null;
		NSpFont font = fontServer.getFont (name);
		assert font != null : "Font " + name + " not found.";
		return font;
	  }

	/**
		Return the string width with the font and scale set on the node.
		The string is translated with the current language if beginning with "lg_". Size is adjusted to screen resolution.
	*/
	public float measureLocalizedText (String text)
	  {
		if (text.startsWith ("lg_"))
			text = Language.translate (text);
		return measureText (text) * 800.0f / getParent ().getScreenHeight ();
	  }

	public float measureChar (char c)
	  {
		return font.getCharWidth (c) * getHeight () / font.getHeight ();
	  }

	static public float measureCharWidth (NSpFont font, float scale, char c)
	  {
		return font.getCharWidth (c) * scale / font.getHeight ();
	  }

	public float measureCharLocalized (char c)
	  {
		return measureChar (c) * 800.0f / getParent ().getScreenHeight ();
	  }

	public float getFontSize ()
	  {
		return font.getHeight ();
	  }

	protected void onSizeChanged ()
	  {
		super.onSizeChanged ();
		bubble.setHeight (getHeight ());
	  }

	protected void onPositionChanged ()
	  {
		super.onPositionChanged ();
		bubble.setLocation ((int)getPosX (), (int)getPosY (), 0);
	  }

	protected void applyColor (float r, float g, float b)
	  {
		if (bubble != null)
			bubble.setColor (r, g, b);
	  }

	protected void applyAlpha (float s)
	  {
		if (bubble != null)
			bubble.setAlpha (s);
	  }

	private void refreshWidth ()
	  {
		setWidthFixed (textWidth * getHeight () / font.getHeight ());
	  }
  }
