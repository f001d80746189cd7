package n4java.input;

import java.util.ArrayList;

import n4java.ND3D8Server;
import n4java.NInputServer;
import n4java.NKernelServer;

import unnamed.BoundsRecord;
import unnamed.MessageListener;
import unnamed.AxisInputEvent;
import unnamed.KeyboardEvent;
import unnamed.ValueHolder;
import unnamed.InputEvent;

/**
 * This class listens to notifications from the N3 input server.
 * It is also responsible to gather the information from each received
 * message and do the necessary modifications in order to provide additional
 * information like the state of the modifier keys and mouse buttons.
 * Furthermore it serializes all events by invoking a C++ instance
 * and dispatches the single events by invoking the listeners registered
 * for the specific channels.
 */
///////////////////////////////////////////////////////////////////////
public class NebulaInputServer {
	/** It holds the registered listeners */
	private java.util.ArrayList[] listeners = new java.util.ArrayList[7];
	/** It holds the listeners registered on the stack */
	private java.util.ArrayList[] stackedListeners = new java.util.ArrayList[7];
	/** The input server whose events are collected */
	private NInputServer inputServer;
	/** Bit mask of the pressed modifier keys and mouse buttons */
	private int modifierState = 0;	// nothing has been touched yet
	/** The gfx server passed along when collecting events */
	private ND3D8Server gfxServer;
	/** The kernel server used to look up the other servers */
	private NKernelServer kernelServer;
	
	/** CHANNELS FOR CUSTOMIZED INPUT HANDLING */
	private static final int CHANNEL_NONE = 0x00000;
	private static final int CHANNEL_1	  = 0x10000;
	private static final int CHANNEL_2	  = 0x20000;
	private static final int CHANNEL_3	  = 0x40000;
	private static final int CHANNEL_4	  = 0x80000;
	private static final int CHANNEL_5	  = 0x100000;
	private static final int CHANNEL_6	  = 0x200000;
///////////////////////////////////////////////////////////////////////
	/** Looks up the input and gfx servers and sets up the listener lists */
	public NebulaInputServer(NKernelServer kernelServer) {
		this.kernelServer = kernelServer;
		this.inputServer = NInputServer.cast(kernelServer.lookup("/sys/servers/input"));
		this.gfxServer = ND3D8Server.cast(kernelServer.lookup("/sys/servers/gfx"));
		for (int i = 0; i < listeners.length; i++)
			listeners[i] = new java.util.ArrayList();
		for (int i = 0; i < listeners.length; i++)
			stackedListeners[i] = new java.util.ArrayList();
	}

///////////////////////////////////////////////////////////////////////
	/** Returns the kernel server */
	public NKernelServer getKernelServer() {
		return kernelServer;
	}

	/** Collects the pending events from the native side and dispatches them */
	public void dispatchEvents() {
		// returns null if everything is fine
		RuntimeException exception = collectEvents(inputServer.getTime(), gfxServer.getTime());
		if (exception != null)
			throw exception;
	}

	/** Registers a listener on one of the channels */
	public void addListener(int alias, MessageListener listener) {
		assert alias >= 0 && alias < listeners.length;
		ArrayList list = listeners[alias];
		if (!list.contains(listener))
			list.add(listener);
	}

	/** Removes a listener from one of the channels */
	public void removeListener(int alias, MessageListener listener) {
		assert alias >= 0 && alias < listeners.length;		
		ArrayList list = listeners[alias];
		if (list.contains(listener))
			list.remove(listener);		
	}

	/** Registers a temporary listener */
	public void pushListener(int alias, MessageListener listener) {
		assert alias >= 0 && alias < listeners.length;		
		ArrayList list = stackedListeners[alias];
		if (!list.contains(listener))
			list.add(listener);
	}
	
	/** Removes the last registered listener from the stack */
	public void popListener(int alias, MessageListener listener) {
		assert alias >= 0 && alias < listeners.length;		
		ArrayList list = stackedListeners[alias];
		if (!list.isEmpty())
		{
			if (list.get(list.size()-1).equals(listener))
				list.remove(listener);			
		}
	}
	
	/** wrapper around gfx server cursor setting */ 
	public void setDisplayEnabled(boolean flag) {
		gfxServer.lockCursor(flag);
	}

	/** Collects the events in the related C++ class
	 * between java and low level C++ calls
	 * @return null if everything is fine<br>
	 * a RuntimeException otherwise<br>
	 */
	private native RuntimeException collectEvents(long inputServer, long gfxServer); // <IMMULABLE>

	
	
///////////////////////////////////////////////////////////////////////
	/** Callback method called by the c++ controller */
	private void enqueueEvent(int event, int channel, int keyCode, // <IMMULABLE>
		int keyChar, int button, int axis, int modifiers,
		float relSpeed, int mouseX, int mouseY,
		int grid, int index, int gridResolution) {
		
		// DISPATCHING THE EVENT TO THE IDENTIFIED MESSAGE TYPES
		int channelIndex = channelIndex(channel);
		if (channelIndex < 0)
			return;
		
		if (channelIndex >= listeners.length)
			return;
		if (listeners[channelIndex].isEmpty() && stackedListeners[channelIndex].isEmpty())
			return;
		
		InputEvent message = createEvent(event, channelIndex, keyCode,
										 keyChar, button, axis, modifiers, relSpeed,
										 mouseX, mouseY, grid, index, gridResolution);

		if (message != null) {
			// dispatch to the registered listeners serially
			ArrayList list = listeners[channelIndex];
			for (int k = 0; k < list.size(); k++)
				((MessageListener) list.get(k)).accept(message);
			list = stackedListeners[channelIndex];
			if (!list.isEmpty())
				((MessageListener) list.get(list.size()-1)).accept(message);
		}
	}
	
	private int channelIndex(int channel) {
		int index;
		switch (channel) {
			case CHANNEL_NONE : index = 0; break;
			case CHANNEL_1 	  : index = 1; break;
			case CHANNEL_2	  : index = 2; break;
			case CHANNEL_3	  : index = 3; break;
			case CHANNEL_4	  : index = 4; break;
			case CHANNEL_5	  : index = 5; break;
			case CHANNEL_6	  : index = 6; break;
			default : return -1;
		}
		return index;
	}

	/** Create the appropriate message to be dispatched to the listeners */
	private InputEvent createEvent(
		int event, int channelIndex, int keyCode,
		int keyChar, int button, int axis, int modifiers,
		float relSpeed, int mouseX, int mouseY,
		int grid, int index, int resolution)
	{
		InputEvent message = null;
		
		switch(event) {
			case 1:
				// hold the current key code and the pressed
				// modifiers until the key is released.
				updateKeyModifiers(channelIndex, event, keyCode);
				message = new KeyboardEvent(channelIndex, event, this.modifierState, keyCode, keyChar, resolution);
				break;
			
			case 2:
			case 3:
				message = new KeyboardEvent(channelIndex, event, this.modifierState, keyCode, keyChar, resolution);
				updateKeyModifiers(channelIndex, event, keyCode);
				break;
				
			case 4:
				return new BoundsRecord(channelIndex, event,
					this.modifierState, mouseX, mouseY, grid, index, resolution);
					
			case 5:
				message = new AxisInputEvent(channelIndex, event,
					this.modifierState, axis, relSpeed, resolution);
				break;
				
			case 6:
				updateMouseButtons(channelIndex, event, button);
				message = new ValueHolder(channelIndex, event, this.modifierState, button, resolution);
				break;
				
			case 7:
				message = new ValueHolder(channelIndex, event, this.modifierState, button, resolution);
				updateMouseButtons(channelIndex, event, button);
				break;
				
			default:
				break;
		}
		
		return message;
	}
	
	/** Updates the mouse button states synchronously with the C++ part */
	private void updateMouseButtons(int channelIndex, int event, int button) {
		if (channelIndex != 2)
			return;
		
		// event 6 sets the button bit, event 7 clears it
		if (event == 6)
			switch (button) {
				case 0: modifierState |= 4; break;
				case 1: modifierState |= 0x10; break;
				case 2: modifierState |= 8; break;
			}
		else if (event == 7)
			switch (button) {
				case 0: modifierState &= ~4; break;
				case 1: modifierState &= ~0x10; break;
				case 2: modifierState &= ~8; break;
			}
	}
	
	/** Updates the key modifier state access synchronously with the C++ part */
	private void updateKeyModifiers(int channelIndex, int event, int code) {
		if (channelIndex != 1)
			return;
		
		// event 1 sets the modifier bit, event 2 clears it
		if (event == 1)
			switch (code) {
				case 7: modifierState |= 2; break;
				case 8: modifierState |= 1; break;
			}
		else if (event == 2)
			switch (code) {
				case 7: modifierState &= ~2; break;
				case 8: modifierState &= ~1; break;
			}
	}
}
