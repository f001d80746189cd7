/*
 * Forwards button input events to one handler, which is either a FlagListener or a ResourceLoader.
 * The constructor fetches the input server from the context services. The two target setters
 * subscribe this control to up to two input indices on that server. accept turns event type 1 into
 * a raised state and type 2 into a lowered one, passing the control name and that state to the
 * handler; other types are ignored. The handler must be cleared before unregister is called.
 */
package unnamed;

/**
 * Button control forwards press and release events from up to two
 * input indices to a single handler.
 */
public class ButtonControl implements MessageListener
{

	public ButtonControl(VfsManager context, String name)
	{
		this.name = name;
		this.context = context;

		inputServer = (InputServer) context.getServices().getNodeValue("/sys/servers/inputserver");
	}

	public void accept(InputEvent event)
	{
		InputEvent buttonEvent = (ButtonEvent) event;

		// A ResourceLoader handler also receives the shift and control modifier states of the
		// event.
		if (buttonEvent.getType() == 1) {
			// raise flag
			if (handler != null) {
				// Any handler that is not a FlagListener is cast to ResourceLoader; only the
				// assertion in setHandler keeps this cast valid.
				if (handler instanceof FlagListener) {
					((FlagListener)handler).onFlagChanged(name, true);
				} else {
					((ResourceLoader)handler).reload(name, true,
							event.isShiftDown(),
							event.isControlDown());
				}
			}
		} else if (buttonEvent.getType() == 2) {
			// lower flag
			if (handler != null) {
				if (handler instanceof FlagListener) {
					((FlagListener)handler).onFlagChanged(name, false);
				} else {
					((ResourceLoader)handler).reload(name, false,
							event.isShiftDown(),
							event.isControlDown());
				}
			}
		}
	}

	public String getName()
	{
		return name;
	}

	public void setPrimaryTarget(NamedIndex targetIndex)
	{
		if (primaryTarget != null) {
			// The old index is unsubscribed first so this control is never left listening on an
			// index it no longer targets; passing null only unsubscribes.
			inputServer.removeListener(primaryTarget.getIndex(), this);
		}

		primaryTarget = targetIndex;

		if (primaryTarget != null) {
			inputServer.addListener(primaryTarget.getIndex(), this);
		}
	}

	public void setSecondaryTarget(NamedIndex targetIndex)
	{
		if (secondaryTarget != null) {
			inputServer.removeListener(secondaryTarget.getIndex(), this);
		}

		secondaryTarget = targetIndex;

		if (secondaryTarget != null) {
			inputServer.addListener(secondaryTarget.getIndex(), this);
		}
	}

	public NamedIndex getPrimaryTarget()
	{
		return primaryTarget;
	}

	public NamedIndex getSecondaryTarget()
	{
		return secondaryTarget;
	}

	/**
	 * Set the event handler.
	 *
	 * @param handler
	 */
	public void setHandler(Object handler)
	{
		assert handler instanceof FlagListener
			|| handler instanceof ResourceLoader;
		// A handler may be set only once, so any current handler must be cleared before a new one
		// is set.
		assert this.handler == null;
		this.handler = handler;
	}

	/**
	 * Clear the event handler.
	 *
	 * @param handler
	 */
	public void clearHandler(Object handler)
	{
		assert handler instanceof FlagListener
			|| handler instanceof ResourceLoader;

		// Only the handler that is currently set may be cleared.
		assert this.handler == handler;

		this.handler = null;
	}

	/**
	 * Unregister from both input indices.
	 *
	 */
	public void unregister()
	{
		if (primaryTarget != null) {
			setPrimaryTarget(null);
		}

		if (secondaryTarget != null) {
			setSecondaryTarget(null);
		}
		// Expects clearHandler to have been called before this point.
		assert handler == null : "Control '" + name + "' is not cleanly unregistered.";
	}

	// <<<< BEGIN >>>> data members

	private String name;
	private NamedIndex primaryTarget;
	private NamedIndex secondaryTarget;
	private InputServer inputServer;
	private Object handler;
	private VfsManager context;
	private boolean held;
	private boolean consumed;

	// <<<< END >>>> data members
}
