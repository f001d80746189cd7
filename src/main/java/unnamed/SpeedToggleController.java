package unnamed;

import n4java.NKernelServer;
import n4java.input.NebulaInputServer;

public class SpeedToggleController extends Screen implements MessageListener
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
	public float getInterval() { return 0.1f; }

	public void start()
	{
		SafeFileSystem registry = getGame().getRegistry();
		NKernelServer kernelServer = (NKernelServer) registry.getNodeValue("/sys/nebula/kernel");
		assert (kernelServer != null);

		nebulaInput = new NebulaInputServer(kernelServer);
		registry.createNode("/sys/servers/nebinputserver", nebulaInput);
		inputServer = new InputServer(nebulaInput);
		registry.register("/sys/servers/inputserver", inputServer);
		inputServer.addListener(TOGGLE_KEY_CODE, this);

		markStarted();
	}

	public void update() { nebulaInput.b(); }

	public void stop()
	{
		inputServer.removeListener(TOGGLE_KEY_CODE, this);
		inputServer.dispose();
		SafeFileSystem registry = getGame().getRegistry();
		registry.deleteNode("/sys/servers/nebinputserver", true, true);
		registry.deleteNode("/sys/servers/inputserver", true, true);
	}

	public void finish()
	{
		markFinished();
	}

	public void onInput(InputEvent w)
	{
		GridSlot e = (GridSlot) w;
		if ((e.getType() == 1) && w.isShiftDown())
		{
			StepScheduler scheduler = (StepScheduler) getGame().getRegistry().lookup("/elmeno/manager/main_scheduler");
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
