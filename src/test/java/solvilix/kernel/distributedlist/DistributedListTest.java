/*
 * Checks that a list shared between two kernels stays in step. A master list on kernel 0 gets a
 * value and one member before the kernels are connected. A slave list then joins on kernel 1 and
 * adds and removes members. The later wait conditions call update() on both lists before reading
 * their keys, and each side's recorded callbacks are compared in full at the end.
 */
package solvilix.kernel.distributedlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import talraren.communicator.application.Loopback;
import talraren.kernel.AbstractAgent;
import unnamed.PropertyListener;

public class DistributedListTest
{
    /**
     * Records each listener callback as one string: a plus sign with the mine and master's flags
     * for setPropertyFlagged, a minus sign for setProperty, and value for setValue; the list name
     * is left out.
     */
    static class Events implements PropertyListener
    {
        List seen = new ArrayList();

        public void setPropertyFlagged(String list, String name, Object value, boolean truth, boolean master)
        {
            seen.add("+" + name + "=" + value + (truth ? " mine" : "") + (master ? " master's" : ""));
        }

        public void setProperty(String list, String name, Object value)
        {
            seen.add("-" + name + "=" + value);
        }

        public void setValue(String list, Object value)
        {
            seen.add("value " + value);
        }
    }

    /**
     * Class names of the list's messages, handed to Loopback so that each communicator's coder
     * declares them next to the talraren classes.
     */
    static final String[] MESSAGES = {
        "solvilix.kernel.distributedlist.AddListMemberMessage",
        "solvilix.kernel.distributedlist.AddListMemberRequestMessage",
        "solvilix.kernel.distributedlist.RemoveListMemberMessage",
        "solvilix.kernel.distributedlist.RemoveListMemberRequestMessage",
        "solvilix.kernel.distributedlist.SynchroMessage",
        "solvilix.kernel.distributedlist.UserDataMessage"
    };

    @Test(timeout = 20000)
    public void membersAddedAndRemovedOnOneKernelAreSeenOnTheOther() throws Exception
    {
        final Loopback net = new Loopback(2, true, MESSAGES);
        try {
            final Events masterEvents = new Events();
            final Events slaveEvents = new Events();
            // true builds the master list and false, below, builds the slave; both use the same
            // two names.
            final DistributedList master = new DistributedList(null, "solvilix", "games_list", masterEvents, true, 0);
            net.kernels[0].a(master, "games_list", null, false);
            master.setValue("first game");
            master.add("hosted by master");
            final AbstractAgent probe = new AbstractAgent();
            net.kernels[1].a(probe, "probe", null, false);
            net.connect(0, 1);
            // The probe agent only asks, from kernel 1, whether the list is seen there yet; the
            // slave is created after that.
            net.until(() -> DistributedList.exists(probe, "solvilix", "games_list"));

            final DistributedList slave = new DistributedList(null, "solvilix", "games_list", slaveEvents, false, 0);
            net.kernels[1].a(slave, "games_list", null, false);
            // One key on the slave means that the master's member has reached it.
            net.until(() -> { master.update(); slave.update(); return slave.getKeys().length == 1; });
            slave.add("hosted by slave");
            net.until(() -> { master.update(); slave.update(); return slave.getKeys().length == 2; });
            // Key 0 is the member added on the master; once the slave removes it, both sides must
            // drop to the single key 1.
            slave.remove("0");
            net.until(() -> { master.update(); slave.update(); return master.getKeys().length == 1 && slave.getKeys().length == 1; });

            assertArrayEquals(new String[] {"1"}, master.getKeys());
            assertEquals("hosted by slave", slave.get("1"));
            assertEquals(2, master.getVersion());
            // Both sides see the same changes in a different order: the master gets its value
            // before its member, the slave the member first. mine marks a member added on that
            // side.
            assertEquals("[value first game, +0=hosted by master mine master's, +1=hosted by slave, -0=hosted by master]",
                    masterEvents.seen.toString());
            assertEquals("[+0=hosted by master master's, value first game, +1=hosted by slave mine, -0=hosted by master]",
                    slaveEvents.seen.toString());
        } finally {
            net.close();
        }
    }
}
