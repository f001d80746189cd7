/*
 * No-op NodeListener, used where a connection event needs a hook supplier but nothing should be
 * attached or detached.
 */
package talraren.communicator.application;

import unnamed.NodeListener;
import unnamed.ObjectReceiver;

public class DummyCommunicationHookSupplier implements NodeListener
{

    public DummyCommunicationHookSupplier()
    {
    }

    public void onAttach(ObjectReceiver receiver)
    {
    }

    public void onDetach(ObjectReceiver receiver)
    {
    }


}
