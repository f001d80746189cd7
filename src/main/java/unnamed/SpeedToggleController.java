/*
 * Module that creates and registers the Nebula input server, dispatches its events on each update
 * every 0.1 interval, and flips the main scheduler's delay on a shifted type 1 event. build sets
 * up the servers and the listener, cleanup removes the listener and the server node, and
 * releaseModule detaches the module.
 */
package unnamed;

import n4java.NKernelServer;
import n4java.input.NebulaInputServer;

public class SpeedToggleController extends GameModule implements MessageListener
{
	private static final int TOGGLE_KEY_CODE = 58;

	private InputServer inputServer;
	private NebulaInputServer nebulaInput;
	private boolean slowMode = false;

	public SpeedToggleController(VfsManager game)
	{
		super(game);
	}

	public int getPriority() { return 1; }
	public float getUpdateInterval() { return 0.1f; }

	public void build()
	{
		SafeFileSystem registry = getContext().getServices();
		NKernelServer kernelServer = (NKernelServer) registry.getNodeValue("/sys/nebula/kernel");
		assert (kernelServer != null);

		nebulaInput = new NebulaInputServer(kernelServer);
		// ControlManager reads this node in its constructor, so this module must be built first
		// for ControlManager to get a server.
		registry.createNode("/sys/servers/nebinputserver", nebulaInput);
		inputServer = new InputServer(getContext());
		inputServer.addListener(TOGGLE_KEY_CODE, this);

		attach();
	}

	public void update() { nebulaInput.dispatchEvents(); }

	public void cleanup()
	{
		inputServer.removeListener(TOGGLE_KEY_CODE, this);
		inputServer.dispose();
		SafeFileSystem registry = getContext().getServices();
		registry.deleteNode("/sys/servers/nebinputserver", true, true);
	}

	public void releaseModule()
	{
		detach();
	}

	public void accept(InputEvent w)
	{
		GridSlot e = (GridSlot) w;
		// Acts only when the main scheduler is a DelayedScheduler. Each accepted event flips
		// slowMode, so the delay alternates between 0 on the first toggle and 20 on the second.
		if ((e.getType() == 1) && w.isShiftDown())
		{
			StepScheduler scheduler = (StepScheduler) getContext().getServices().getNodeValue("/elmeno/manager/main_scheduler");
			if (scheduler instanceof DelayedScheduler)
			{
				slowMode = !slowMode;
				((DelayedScheduler) scheduler).setDelay(slowMode ? 0 : 20);
			}
		}
	}

	public static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public static Class selfClass;
}
