package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import n4java.NAudioKeySequencer;
import n4java.NEngineSequencer;
import n4java.NKernelServer;
import n4java.NSoundNode;

/**
 * <b>SoundSequencer</b> drives looping sound through an engine sequencer.
 * Loops and the transitions between them are built from the cues of a wave file and a loop definition file.
 * <p>
 * The sequencer has to be attached to a sound node via <code>attach</code>. After detaching it via <code>detach</code> it may be attached again.
 */
public class SoundSequencer
{
	private NSoundNode soundNode;
	private HashMap loopIndices = new HashMap();
	private NEngineSequencer sequencer;
	private VfsManager app;

	/**
	 * Constructs a new loop controller.
	 *
	 * @param app The active application instance
	 * @param waveFile The resource specification of the wave file that contains all loops
	 * @param def The resource specification of the loop definitions
	 */
	public SoundSequencer(VfsManager app, String waveFile, String def)
	{
		this.app = app;

		NKernelServer nks = (NKernelServer)app.getServices().getNodeValue("/sys/nebula/kernel");
		soundNode = soundNode;

		StreamInfoRegistry wsi = new WaveCueReader(
			app, waveFile).readCues();

		SectorGrid sectorGrid = new LoopParser().parse(
			app, def, wsi);

		sequencer = new NEngineSequencer();

		sequencer.setLoopNumber(sectorGrid.getSize());

		// create loops
		//
		for(int i=0; i<sectorGrid.getSize(); i++)
		{
			IntPair s = sectorGrid.getSector(i);
			sequencer.setLoop(i, s.getSecond(), s.getFirst());
			loopIndices.put(sectorGrid.getLabel(i), new Integer(i));
		}

		for(int i=0; i<sectorGrid.getSize(); i++)
			for(int j=0; j<sectorGrid.getSize(); j++)
				if(i != j)
				{
					ArrayList a = sectorGrid.getCell(i, j);
					for(int k=0; k<a.size(); k++)
					{
						IntPair ip = (IntPair)a.get(k);
						sequencer.addTransition(i, j, ip.getFirst(), ip.getSecond());
					}
				}
	}

	/**
	 * Attaches the sequencer to the provided soundnode and starts the sequencer from the specified loop.
	 *
	 * @param node The sound node to which the sequencer should be attached
	 * @param startSector The loop that should be used to start the sequencer
	 */
	public void attach(NSoundNode node, String startSector)
	{
		soundNode = node;

		sequencer.setFirstLoop(indexOfLoop(startSector));

		node.setSequencer(sequencer);
	}

	/**
	 * Detaches the sequencer from the currently attached soundnode.
	 */
	public void detach()
	{
		soundNode.setSequencer((NAudioKeySequencer)null);
	}

	/**
	 * The desired loop to which the controller should proceed. This jump is controlled by the engine sequencer.
	 *
	 * @param label The string label of the desired loop/sector
	 */
	public void selectLoop(String label)
	{
		sequencer.setNextLoop(indexOfLoop(label));
	}

	/**
	 * The desired loop to which the controller should proceed. This jump is controlled by the engine sequencer.
	 *
	 * @param index The index of the desired loop/sector
	 */
	public void selectIndex(int index)
	{
		assert index < loopIndices.size();

		sequencer.setNextLoop(index);
	}
	
	/**
	 * Returns the number of loops.
	 *
	 * @return the number of loops
	 */
	public int getLoopCount()
	{
		return loopIndices.size();
	}

	private int indexOfLoop(String label)
	{
		Integer ii = (Integer)loopIndices.get(label);

		assert ii != null : "Loop '" + label + "' not found.";

		return ii.intValue();
	}
}
