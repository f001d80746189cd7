package unnamed;

import java.util.HashMap;

import n4java.NKernelServer;
import n4java.NRoot;

/**
 * Records the Nebula object tree before and after tracking and writes
 * the difference to a file.
 * 
 */
public class NebulaTracker extends GameModule
{
	public NebulaTracker(VfsManager context)
	{
		super(context);

		SafeFileSystem fileSystem = getContext().getServices();

		nebulaManager = (NebulaManager) fileSystem.getNodeValue("/elmeno/manager/nebula_manager");
		kernel = (NKernelServer) fileSystem.getNodeValue("/sys/nebula/kernel");
		assert kernel != null;
	}

	public int getPriority()
	{
		return 1;
	}

	public float getUpdateInterval()
	{
		return 0.1f;
	}

	public void build()
	{
		beforeState = nebulaManager.buildVfsMap((NRoot)null);
		attach();
		kernel.recordMemory(true);
	}

	public void update()
	{
	}

	public void cleanup()
	{
		afterState = nebulaManager.buildVfsMap((NRoot)null);

		// compare states

		nebulaManager.writeMapsToFile(beforeState, afterState,
				"track-diff.txt");
		kernel.recordMemory(false);
		kernel.dumpRecordedMemory();
	}

	public void releaseModule()
	{
		detach();
	}

	// <<<< BEGIN >>>> data members

	private NebulaManager nebulaManager;
	private HashMap beforeState;
	private HashMap afterState;
	private NKernelServer kernel;

	// <<<< END >>>> data member
}
