/*
 * Tracks one active gate index, with -1 meaning no gate, and announces each change to two groups:
 * index listeners, and toggleable callbacks that are registered for one index and hear only about
 * it. The selector publishes itself as a services node when built and deletes that node in
 * releaseGates, which asserts that every listener and callback has already been removed. setGate
 * first notifies the listeners and callbacks of the old gate, then switches, then notifies for the
 * new gate. A negative index on either side skips that half.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class GateSelector
{

    private int currentGate;
    private VfsManager context;
    private ArrayList gateListeners;
    /**
     * Maps an Integer gate index to its callback list. removeGateCallback drops a list once it is
     * empty, so the emptiness assertion in releaseGates can hold.
     */
    private HashMap gateCallbacks;

    public GateSelector(VfsManager game)
    {
        currentGate = -1;
        gateListeners = new ArrayList();
        gateCallbacks = new HashMap();
        context = game;
        game.getServices().createNode("/sys/servers/gate_selector", this);
    }

    public void addGateCallback(int i, Toggleable callback)
    {
        Integer integer = new Integer(i);
        ArrayList arraylist = (ArrayList)gateCallbacks.get(integer);
        if(arraylist == null)
        {
            arraylist = new ArrayList();
            gateCallbacks.put(integer, arraylist);
        }
        // Duplicates are ignored, so a callback gets at most one onEnter or onExit per change.
        if(!arraylist.contains(callback))
        {
            arraylist.add(callback);
        }
    }

    public void removeGateCallback(int i, Toggleable callback)
    {
        Integer integer = new Integer(i);
        ArrayList arraylist = (ArrayList)gateCallbacks.get(integer);
        if(arraylist != null)
        {
            arraylist.remove(callback);
            if(arraylist.isEmpty())
            {
                gateCallbacks.remove(integer);
            }
        }
    }

    public void addListener(IndexListener listener)
    {
        if(!gateListeners.contains(listener))
        {
            gateListeners.add(listener);
        }
    }

    public void removeListener(IndexListener listener)
    {
        gateListeners.remove(listener);
    }

    public void releaseGates()
    {
        context.getServices().deleteNode("/sys/servers/gate_selector", true, true);
        // Both assertions need every addListener and addGateCallback to have been undone before
        // release.
        assert gateListeners.isEmpty();
        assert gateCallbacks.isEmpty();
    }

    public void setGate(int i)
    {
        // Setting the current gate again still fires exit then enter; for example, setGate(2)
        // twice gives onIndexRemoved(2), onExit, onIndexAdded(2), onEnter on the second call.
        if(currentGate >= 0)
        {
            for(int j = 0; j < gateListeners.size(); j++)
            {
                ((IndexListener)gateListeners.get(j)).onIndexRemoved(currentGate);
            }

            ArrayList arraylist = (ArrayList)gateCallbacks.get(new Integer(currentGate));
            if(arraylist != null)
            {
                for(int k = 0; k < arraylist.size(); k++)
                {
                    ((Toggleable)arraylist.get(k)).onExit();
                }

            }
        }
        // The new index is stored before any enter notification, so listeners that read it back
        // see the new gate.
        currentGate = i;
        if(currentGate >= 0)
        {
            for(int l = 0; l < gateListeners.size(); l++)
            {
                ((IndexListener)gateListeners.get(l)).onIndexAdded(currentGate);
            }

            ArrayList arraylist1 = (ArrayList)gateCallbacks.get(new Integer(currentGate));
            if(arraylist1 != null)
            {
                for(int i1 = 0; i1 < arraylist1.size(); i1++)
                {
                    ((Toggleable)arraylist1.get(i1)).onEnter();
                }

            }
        }
    }

}
