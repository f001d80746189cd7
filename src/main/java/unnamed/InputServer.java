package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import n4java.input.NebulaInputServer;

/**
 * The input server of the game, registered at "/sys/servers/inputserver".
 * It turns the keyboard and mouse button events of the Nebula input server into
 * presses and releases of input codes (the N_KEY_* constants: keys, mouse buttons,
 * wheel steps) and hands them to the listeners registered for each code.
 * <p>
 * It stands on the keyboard channel's listener stack: while a text field or a menu
 * holds the keyboard (pushed above it), the controls get no key. The one taking the
 * keyboard calls reset() first, which releases the keys held down.
 */
public class InputServer implements MessageListener {

	public static final String PATH = "/sys/servers/inputserver";

	private VfsManager context;
	private NebulaInputServer nebulaInput;
	/** listeners by input code (Integer -> ArrayList of MessageListener) */
	private HashMap listeners = new HashMap();
	/** codes held down (Integer -> Integer device) */
	private HashMap held = new HashMap();

	public InputServer(VfsManager context) {
		this.context = context;
		SafeFileSystem services = context.getServices();
		nebulaInput = (NebulaInputServer) services.getNodeValue("/sys/servers/nebinputserver");
		nebulaInput.pushListener(InputEvent.DEV_KEYBOARD, this);
		nebulaInput.addListener(InputEvent.DEV_MOUSE, this);
		services.createNode(PATH, this);
	}

	public void dispose() {
		nebulaInput.popListener(InputEvent.DEV_KEYBOARD, this);
		nebulaInput.removeListener(InputEvent.DEV_MOUSE, this);
		context.getServices().deleteNode(PATH, true, true);
	}

	/** Registers a listener for the presses and releases of one input code. */
	public void addListener(int code, MessageListener listener) {
		Integer key = new Integer(code);
		ArrayList list = (ArrayList) listeners.get(key);
		if (list == null) {
			list = new ArrayList();
			listeners.put(key, list);
		}
		if (!list.contains(listener))
			list.add(listener);
	}

	public void removeListener(int code, MessageListener listener) {
		ArrayList list = (ArrayList) listeners.get(new Integer(code));
		if (list != null)
			list.remove(listener);
	}

	/** Releases every code held down, telling their listeners. */
	public void reset() {
		HashMap released = held;
		held = new HashMap();
		for (Iterator it = released.keySet().iterator(); it.hasNext();) {
			Integer code = (Integer) it.next();
			int device = ((Integer) released.get(code)).intValue();
			dispatch(new ButtonEvent(device, InputEvent.INPUT_KEY_UP, 0, code.intValue(), 0, 0));
		}
	}

	public void accept(InputEvent event) {
		int type = event.getType();
		int code;
		int device;
		boolean down;
		if (event instanceof GridSlot && (type == InputEvent.INPUT_KEY_DOWN || type == InputEvent.INPUT_KEY_UP)) {
			code = ((GridSlot) event).getColumns();
			device = InputEvent.DEV_KEYBOARD;
			down = type == InputEvent.INPUT_KEY_DOWN;
		} else if (event instanceof ValueHolder && (type == InputEvent.INPUT_BUTTON_DOWN || type == InputEvent.INPUT_BUTTON_UP)) {
			// buttons 0, 1, 2 are the left, right and middle buttons: N_KEY_LBUTTON, N_KEY_RBUTTON, N_KEY_MBUTTON
			code = ((ValueHolder) event).getValue2() + 1;
			device = InputEvent.DEV_MOUSE;
			down = type == InputEvent.INPUT_BUTTON_DOWN;
		} else {
			return;
		}
		Integer key = new Integer(code);
		if (down) {
			if (held.containsKey(key))
				return;		// repeated key down while held
			held.put(key, new Integer(device));
		} else {
			if (held.remove(key) == null)
				return;		// released after a reset
		}
		dispatch(new ButtonEvent(device, down ? InputEvent.INPUT_KEY_DOWN : InputEvent.INPUT_KEY_UP,
				event.getModifiers(), code, 0, event.getValue()));
	}

	private void dispatch(ButtonEvent event) {
		ArrayList list = (ArrayList) listeners.get(new Integer(event.getKeyCode()));
		if (list == null)
			return;
		// a listener may unregister itself while handling the event
		Object[] targets = list.toArray();
		for (int i = 0; i < targets.length; i++)
			((MessageListener) targets[i]).accept(event);
	}
}
