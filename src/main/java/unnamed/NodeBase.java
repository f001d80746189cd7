package unnamed;

/**
 * Base of the HUD widgets drawn by a node of the window's scene
 * (sprites, text bubbles, Nebula nodes): a colour and an alpha, the
 * create/destroy/draw cycle and an optional {@link Timeline} effect
 * that animates the colour (position keys) and the alpha (angle keys).
 */
public abstract class NodeBase extends Widget
{
	private float red = 1.0f;
	private float green = 1.0f;
	private float blue = 1.0f;
	private float alpha = 1.0f;

	private Timeline effect;
	private TimeServer timeServer;

	public NodeBase(VfsManager application)
	{
		super(application);
		timeServer = (TimeServer)application.getServices().getNodeValue("/sys/servers/time");
	}

	/** Creates the node's drawing resources (the widget joins a window). */
	protected abstract void onCreate();

	/** Releases the node's drawing resources (the widget leaves its window). */
	protected abstract void onDestroy();

	/** Hands the node to the scene for this frame. */
	protected abstract void draw();

	public void onUpdate()
	{
		onCreate();
	}

	public void onRender()
	{
		onDestroy();
	}

	public void onInit()
	{
		draw();
	}

	public void onRelease()
	{
		if(effect != null)
		{
			effect.advance(timeServer.getTotalSeconds());
		}
	}

	/** The scene of the window the widget is in. */
	public HudWindowScene getRenderer()
	{
		return getNode();
	}

	public void setColor(float r, float g, float b)
	{
		red = r;
		green = g;
		blue = b;
		applyColor(r, g, b);
	}

	public void setAlpha(float a)
	{
		alpha = a;
		applyAlpha(a);
	}

	public float getRed()
	{
		return red;
	}

	public float getGreen()
	{
		return green;
	}

	public float getBlue()
	{
		return blue;
	}

	public float getAlpha()
	{
		return alpha;
	}

	/** Passes a new colour to the drawn node. */
	protected void applyColor(float r, float g, float b)
	{
	}

	/** Passes a new alpha to the drawn node. */
	protected void applyAlpha(float a)
	{
	}

	/** Plays the effect on this node from now on, replacing the running one. */
	public void setEffect(Timeline timeline)
	{
		effect = timeline;
		effect.start(this);
	}

	/** Stops the running effect and puts back the plain colour: opaque white. */
	public void reset()
	{
		effect = null;
		setColor(1.0f, 1.0f, 1.0f);
		setAlpha(1.0f);
	}

	/** A timeline that stops on its end hides the node. */
	public void setActive(boolean active)
	{
		setVisible(active);
	}

	public void onTimelineFinished()
	{
		effect = null;
	}
}
