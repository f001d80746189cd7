package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import n4java.input.NebulaInputServer;

/**
 * The InputController class connects the input servers to the application. It allows for
 * exclusive callbacks (one handler per key) and global callbacks (notified of every key event).
 */
public class InputController implements MessageListener {

    private NebulaInputServer nebulaServer;
    private InputServer inputServer;

	private VfsManager context;

	private HashMap keyHandlers = new HashMap();
	private ArrayList globalHandlers = new ArrayList();
	private HashMap pendingHandlers = new HashMap();
    private boolean active = false;

    private ArrayList dispatchList = new ArrayList();

    /* Initialization. */

    public InputController(VfsManager context) {
		this.context = context;
        final SafeFileSystem services = context.getServices();
        nebulaServer = (NebulaInputServer)services.getNodeValue("/sys/servers/nebinputserver");
    	inputServer = (InputServer)services.getNodeValue("/sys/servers/inputserver");
	}

	/**
	 * Attach the listener to the system.
	 */
	public void start() {
		if (active) return;

        active = true;
        inputServer.reset();
        nebulaServer.pushListener(1, this);
	}

    public boolean isActive() {
        return active;
    }

    /* Shortcuts set up. */

	/**
	 * Set up a unique handler.
	 * 
	 * <p>The key must have been released by whoever registered first. We
	 * want no silent conflicts.</p>
	 */
	public void registerHandler(int code, BooleanListener h) {
		Integer k = new Integer(code);
		assert !keyHandlers.containsKey(k) :    
            "Key '" + code + "' already registered by " + keyHandlers.get(k);
		keyHandlers.put(k, h);
	}

    /* Remove a unique handler. The key must have been registered. */
    public void unregisterHandler(int code) {
        Integer k = new Integer(code);
        assert keyHandlers.containsKey(k) :
                "Key '" + code + "' not registered by " + keyHandlers.get(k);
        keyHandlers.remove(k);
    }

    /* Global handlers. */

    /**
     * Set up a global handler. A global handler is like an unique handler, except
     * it is notified of all events.
     *
     * <p>Make sure whenever you register a global handler that it gets removed afterward,
     * or you might simply be unable to use some keys in the future.</p>
     */
    public void addGlobalHandler(BooleanListener h) {
        if (globalHandlers.contains(h)) return;
        globalHandlers.add(h);
    }

    /**
     * Remove a global handler.
     * @see #addGlobalHandler
     */
    public void removeGlobalHandler(BooleanListener h) {
        globalHandlers.remove(h);
    }

    /**
     * Detach the listener from the system.
     */
	public void stop() {
		if (!active) return;

		active = false;
        nebulaServer.popListener(1, this);
	}

	public void accept(InputEvent e) {
		// only allow keys
		if (!(e instanceof KeyboardEvent)) return;
        if (e.getType() != 1 && e.getType() != 2) return;

        // process
        dispatchList.clear();

        // first, dispatch event to global & always handlers
        for (int i = 0; i < globalHandlers.size(); i++) {
            BooleanListener h = (BooleanListener)globalHandlers.get(i);
            if (! dispatchList.contains(h)) dispatchList.add(h);
        }

        // fetch active key
        final GridSlot c2 = (GridSlot)e;
		final Integer k2 = new Integer(c2.getColumns());
        final Object layer = null;

        // then dispatch to key releated handler
        BooleanListener h = null;
        if (active) h = (BooleanListener)keyHandlers.get(k2);
        else h = (BooleanListener)pendingHandlers.get(k2);
        if (h != null) {
            if (! dispatchList.contains(h)) dispatchList.add(h);
        }

        // then notify handlers from dispatch list
        for (int i = 0; i < dispatchList.size(); i++) {
            h = (BooleanListener)dispatchList.get(i);
            h.onChanged(e.getType() == 1);
        }
	}

	/**------------------------------------------------------------------------
	 * Setup stage handling
	 *
	 * The pendingHandlers map holds an Integer key => BooleanListener mapping
	 * for keys subscribed on the input server.
	 *------------------------------------------------------------------------*/

	/**
	 * Register a handler for the given key, then subscribe to the key.
	 */
	public void registerPendingHandler(int code, BooleanListener h) {
		Integer k = new Integer(code);
		assert !pendingHandlers.containsKey(k) :
				"Key '" + code + "' already registered by "+  pendingHandlers.get(k);
		pendingHandlers.put(k, h);
		inputServer.addListener(code, this);
	}
	
	/**
	 * Cleanup the key mapping registered by registerPendingHandler()
	 * while unsubscribing.
	 */
	public void clearPendingHandlers() {
		Iterator i = pendingHandlers.keySet().iterator();
		while (i.hasNext()) {
			final Integer k = (Integer)i.next();
            inputServer.removeListener(k.intValue(), this);
			i.remove();
		}
	}

	/**
	 * Loads the named class, reporting a missing one as NoClassDefFoundError.
	 */
	public static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
