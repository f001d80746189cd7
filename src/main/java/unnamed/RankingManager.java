/*
 * Keeps ranked timelines in a list, a map by ID and an active list, and sends added and removed
 * events to packet listeners. A collection cycle runs beginCollection, then activate calls, then
 * updateEntries, then endCollection. Timelines can be activated only between begin and
 * updateEntries. The dirty flag is set by updateEntries and cleared by end, finish-if-idle and
 * suspend. It gates both resorting and expiry. The manager registers itself at a service path on
 * construction, and publish deletes that node.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the ranked entries and notifies listeners about them.
 *
 */
public class RankingManager
{

	public RankingManager(VfsManager s)
	{
		server = s;
		// The instance initializer has already created the collections, so the manager is fully
		// set up when others find it at this path.
		s.getServices().createNode("/sys/servers/ranking", this);
	}

	public void addListener(PacketListener l)
	{
		int i;
		
		// Duplicate listeners are ignored. A new listener is sent an added event for each existing
		// entry in list order, so it starts with the current state.
		if (!listeners.contains(l))
		{		
			listeners.add(l);
			
			for (i = 0; i < entries.size(); i++)
			{
				TimeLine timeLine;
				timeLine = (TimeLine) entries.get(i);
				l.onMessage(new EntryAddedEvent(timeLine));
			}
		}
	}

	public void removeListener(PacketListener l)
	{
		assert listeners.contains(l);
		listeners.remove(l);
	}

	public void addEntry(String entryId, String memberId)
	{
		// A duplicate ID is ignored and sends no event.
		if (entriesByName.containsKey(entryId))
		{ return; }

		TimeLine timeLine = new TimeLine(server, this, entryId, memberId);
		entries.add(timeLine);
		entriesByName.put(entryId, timeLine);

		notifyListeners(new EntryAddedEvent(timeLine));
	}

	public void removeEntry(String id)
	{
		if (entriesByName.containsKey(id))
		{
			TimeLine timeLine = (TimeLine) entriesByName.get(id);
			entriesByName.remove(id);
			entries.remove(timeLine);
			activeEntries.remove(timeLine);
			// The resort closes the gap left by the removal, but only while dirty.
			resort();

			notifyListeners(new EntryRemovedEvent(timeLine));
		}
	}

	public void beginCollection(int columns, int rows)
	{
		collecting = true;
		this.columns = columns;
		this.rows = rows;
		// The active list is rebuilt each cycle. The columns and rows stored here go to every
		// timeline activated until the next begin.
		activeEntries.clear();
	}

	public void updateEntries(float timeLineOffset)
	{
		// Closes activation and marks the manager dirty so resorting and expiry run. Every active
		// timeline gets the same offset.
		collecting = false;
		dirty = true;
		for (int i = 0; i < activeEntries.size(); i++)
		{
			TimeLine timeLine = (TimeLine) activeEntries.get(i);
			timeLine.setOffset(timeLineOffset);
		}
	}

	public void endCollection()
	{
		dirty = false;
		for (int i = 0; i < activeEntries.size(); i++)
		{
			TimeLine timeLine = (TimeLine) activeEntries.get(i);
			// Active timelines that report finished have their run cancelled.
			if (timeLine.isFinished())
			{
				timeLine.cancelRun();
			}
		}
	}

	public void finishIfIdle()
	{
		int i;
		boolean idle = true;

		// Dirty is cleared only when no active timeline reports finished.
		for (i = 0; i < activeEntries.size(); i++)
		{
			TimeLine timeLine = (TimeLine) activeEntries.get(i);
			if (timeLine.isFinished())
			{
				idle = false;
			}
		}

		if (idle)
		{
			dirty = false;
		}
	}

	public void suspendAll()
	{
		int i;
		dirty = false;

		for (i = 0; i < activeEntries.size(); i++)
		{
			TimeLine timeLine = (TimeLine) activeEntries.get(i);
			if (timeLine.isFinished())
			{
				// Aborts the run of finished timelines, after dirty was cleared above.
				timeLine.abortRun();
			}
		}
	}

	public void updateEntry(String id, int punkte, float time)
	{
		TimeLine timeLine = (TimeLine) entriesByName.get(id);
		// Resorts only when the timeline exists and recordCell returns true.
		if (timeLine != null && timeLine.recordCell(punkte, time))
		{
			resort();
		}
	}

	public void resetEntry(String id)
	{
		TimeLine timeLine = (TimeLine) entriesByName.get(id);
		if (timeLine != null)
		{
			timeLine.addPenalty();
		}
	}

	public void releaseEntry(String id)
	{
		TimeLine timeLine = (TimeLine) entriesByName.get(id);
		if (timeLine != null)
		{
			timeLine.addTime();
		}
	}

	public void updateActive()
	{
		int i;

		if (!dirty)
		{ return; }

		for (i = 0; i < entries.size(); i++)
		{
			TimeLine timeLine = (TimeLine) entries.get(i);
			timeLine.expire();
		}
	}

	private void resort()
	{
		int i;

		if (!dirty)
		{ return; }

		// Sorts by TimeLine's natural order, and each rank is its list position, written only when
		// it differs. Example: an entry that moves to index 2 while holding rank 3 gets rank 2.
		Collections.sort(entries);

		for (i = 0; i < entries.size(); i++)
		{
			TimeLine timeLine = (TimeLine) entries.get(i);
			if (timeLine.getRank() != i)
			{
				timeLine.setRank(i);
			}
		}
	}

	public boolean isRunning(TimeLine timeLine)
	{
		return activeEntries.contains(timeLine);
	}

	public int getRank(String entryId)
	{
		TimeLine timeLine = (TimeLine) entriesByName.get(entryId);
		if (timeLine != null)
		{
			return timeLine.getRank();
		}

		// An unknown ID gives rank 0, the same value as the first-ranked entry.
		return 0;
	}

	public TimeLine getEntry(String entryId)
	{
		if (entriesByName.containsKey(entryId))
		{ return ((TimeLine) entriesByName.get(entryId)); }

		return null;
	}

	public void publish()
	{
		server.getServices().deleteNode("/sys/servers/ranking", true, true);
	}

	public TimeLine findEntryAt(int index)
	{
		// An index past the end gives null; a negative index still throws.
		if (index >= entries.size())
		{ return null; }
		return (TimeLine) entries.get(index);
	}

	public boolean isEmpty()
	{
		// True only when the entries, the ID map and the listener list are all empty, so a manager
		// that still has listeners is not empty.
		return !(!entries.isEmpty() || !entriesByName.isEmpty() || !listeners.isEmpty());
	}

	public int size()
	{
		return entries.size();
	}

	public TimeLine getEntryAt(int index)
	{
		// Unlike findEntryAt, any out-of-range index throws here.
		return (TimeLine) entries.get(index);
	}

	public boolean activate(TimeLine destination)
	{
		int index;

		// Activation is refused outside a collection cycle and for a timeline that is already
		// active.
		if (!collecting)
		{ return false; }

		if (activeEntries.contains(destination))
		{ return false; }

		// The index is the activation order: the third timeline activated in a cycle gets index 2.
		index = activeEntries.size();
		activeEntries.add(destination);
		destination.init(columns, rows, index);
		return true;
	}

	public void notifyListeners(ResourceHolder message)
	{
		int i;
		for (i = 0; i < listeners.size(); i++)
		{
			((PacketListener) listeners.get(i)).onMessage(message);
		}
	}

	private ArrayList entries; // TimeLine
	private ArrayList activeEntries; // TimeLine
	private Map entriesByName; // ID -> TimeLine
	private ArrayList listeners;
	private VfsManager server;
	private boolean collecting;
	/**
	 * While false, resort and updateActive return at once.
	 */
	private boolean dirty;
	private int columns;
	private int rows;

	{
		entries = new ArrayList();
		activeEntries = new ArrayList();
		entriesByName = new HashMap();
		listeners = new ArrayList();
		collecting = false;
		dirty = false;
	}
}
