/*
 * A HUD text panel that wraps a TextBubble and keeps its own copy of text, color and background,
 * so these can be set before the panel is live. buildView marks the panel attached and hands out
 * the view. tick marks it active and pushes the font height, text, highlight color and background
 * onto the view. Before tick, the color and background setters only record their values; after it
 * they apply them at once, with colors dimmed to 85%.
 */
package unnamed;

public class HudPanel extends UiComponent {

	/**
	 * Highlight color as 0-1 components built from 0-255 values.
	 */
	public static final float ACTIVE_RED = 248/255.0f;
	public static final float ACTIVE_GREEN = 162/255.0f;
	public static final float ACTIVE_BLUE = 85.0f/255.0f;
	/**
	 * Running colors are multiplied by this: white 1.0 becomes 0.85; only setPaused(true) shows
	 * the undimmed color.
	 */
	private static final float DIM_FACTOR = 0.85f;
	
	private TextBubble view;
	private int priority;
	
	public HudPanel(VfsManager context, String name, int priority, boolean highlighted) {
		this(context, name, priority, highlighted, null);
	}
	
	public HudPanel(VfsManager context, String name, int priority, boolean highlighted, String text) {
		super(context);

		view = new TextBubble(getGame(), name, "hud1");
		this.priority = priority;
		// Only recorded here; red, green and blue stay 0 until setHighlighted or setColor runs,
		// which tick does.
		this.highlighted = highlighted;
		if (text != null) {
			setText(text);
		}
	}

	public void setHighlighted(boolean active) {
		this.highlighted = active;
		if (this.highlighted) {
			red = ACTIVE_RED;
			green = ACTIVE_GREEN;
			blue = ACTIVE_BLUE;
		}
		else {
			red = green = blue = 1.0f;
		}
		// Before tick, only the fields change; the view picks the color up when tick calls this
		// again.
		if (this.active) view.setColor(DIM_FACTOR*red, DIM_FACTOR*green, DIM_FACTOR*blue);
	}

	public void setColor(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		
		if (this.active) view.setColor(DIM_FACTOR*red, DIM_FACTOR*green, DIM_FACTOR*blue);
	}

	public void setBackground(Timeline t) {
		this.background = t;
		if (active) view.setEffect(background);
	}

	public void clearBackground() {
		this.background = null;
		if (active) view.reset();
	}
	
	public void setText(String text) {
		this.text = text;
		if (attached) view.setText(text);
	}

	public void setPaused(boolean paused) {
		// Paused shows full color and running shows the dimmed one.
		if (paused) view.setColor(red, green, blue);
		else view.setColor(DIM_FACTOR*red, DIM_FACTOR*green, DIM_FACTOR*blue);
	}
	
	public Widget buildView() {
		attached = true;
		return view;
	}

	public void tick() {
		active = true;
		// priority is used directly as the font height.
		view.setFontHeight(priority);
		// insert given text
		view.setText(text);
		// Re-applies the stored highlight now that active is true; this overwrites any color given
		// earlier through setColor with the highlight or white.
		setHighlighted(highlighted);
		if (background != null) setBackground(background);
	}
	
	private boolean attached = false;
	private boolean highlighted = false;
	private float red;
	private float green;
	private float blue;
	private boolean active;
	private Timeline background;
	private String text;
}
