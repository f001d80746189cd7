package solvilix.kernel.distributedlist;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import talraren.kernel.AbstractAgent;
import talraren.kernel.AgentAddress;
import talraren.kernel.KernelAddress;
import talraren.kernel.Message;

import unnamed.PropertyListener;
import unnamed.VfsManager;

/**
 * A list of named entries shared by the kernels that hold it, and a value
 * set by its master. The list is the distributed group named by its key in
 * the community; its master (role "master") holds the truth: it names the
 * entries the holders add, and tells every holder (role "slave") of each
 * change; a holder that joins gets the whole list (SynchroMessage, each
 * entry as the AddListMemberMessage that added it).
 * The listener hears each entry added (setPropertyFlagged, with truth when
 * this kernel added it and dirty when the master's kernel did), each entry
 * removed (setProperty) and each new value (setValue).
 */
public class DistributedList extends AbstractAgent
{
    public static final String MASTER_ROLE = "master";
    public static final String SLAVE_ROLE = "slave";

    private String community;
    private String key;
    private PropertyListener listener;
    private boolean master;
    private int version;
    private Object value;
    private LinkedHashMap entries = new LinkedHashMap();
    private Map owners = new LinkedHashMap();
    private Set synchronizedSlaves = new HashSet();

    public DistributedList(VfsManager context, String community, String key, PropertyListener listener, boolean master, int version)
    {
        this.community = community;
        this.key = key;
        this.listener = listener;
        this.master = master;
        this.version = version;
    }

    /** True if the list exists (its group is known to the agent's kernel). */
    public static boolean exists(AbstractAgent agent, String community, String key)
    {
        return agent.d(community, key);
    }

    public void k()
    {
        if(master)
        {
            if(!d(community, key))
                a(true, community, key, key, null);
            a(community, key, MASTER_ROLE, (Object)null);
        }
        else
            a(community, key, SLAVE_ROLE, (Object)null);
    }

    public void c()
    {
        // leaving the list: its entries are gone for this holder
        Object[] names = entries.keySet().toArray();
        for(int i = 0; i < names.length; i++)
            removed((String)names[i]);
        if(master)
            c(community, key, MASTER_ROLE);
        else
            c(community, key, SLAVE_ROLE);
    }

    public boolean isMaster()
    {
        return master;
    }

    /** The number of entries named so far, to start the next list's names from. */
    public int getVersion()
    {
        return version;
    }

    public String[] getKeys()
    {
        return (String[])entries.keySet().toArray(new String[entries.size()]);
    }

    public Object get(String name)
    {
        return entries.get(name);
    }

    /** Sets the list's value (master only) and tells the holders. */
    public void setValue(Object newValue)
    {
        assert master;
        value = newValue;
        listener.setValue(key, newValue);
        a(community, key, SLAVE_ROLE, new UserDataMessage(newValue));
    }

    /** Adds an entry: the master names it, and every holder sees it. */
    public void add(Object content)
    {
        if(master)
            addEntry(content, h().b());
        else
            a(community, key, MASTER_ROLE, new AddListMemberRequestMessage(content));
    }

    /** Asks for the removal of an entry. */
    public void remove(String name)
    {
        if(master)
            delete(name);
        else
            a(community, key, MASTER_ROLE, new RemoveListMemberRequestMessage(name));
    }

    /** Removes an entry (master only) and tells the holders. */
    public void delete(String name)
    {
        assert master;
        if(!entries.containsKey(name))
            return;
        removed(name);
        a(community, key, SLAVE_ROLE, new RemoveListMemberMessage(name));
    }

    /** Handles the waiting messages; the master also brings new holders up to date. */
    public void update()
    {
        if(master)
            synchronizeSlaves();
        while(!e())
        {
            Message message = q();
            if(message instanceof AddListMemberRequestMessage && master)
                addEntry(((AddListMemberRequestMessage)message).getContent(), message.e().b());
            else if(message instanceof RemoveListMemberRequestMessage && master)
                delete(((RemoveListMemberRequestMessage)message).getMemberName());
            else if(message instanceof AddListMemberMessage)
            {
                AddListMemberMessage m = (AddListMemberMessage)message;
                if(!entries.containsKey(m.getListName()))
                    added(m.getListName(), m.getContent(), m.getAddress(), message.e().b());
            }
            else if(message instanceof RemoveListMemberMessage)
            {
                String name = ((RemoveListMemberMessage)message).getMemberName();
                if(entries.containsKey(name))
                    removed(name);
            }
            else if(message instanceof SynchroMessage)
                synchronize((SynchroMessage)message);
            else if(message instanceof UserDataMessage)
            {
                value = ((UserDataMessage)message).getContent();
                listener.setValue(key, value);
            }
        }
    }

    private void addEntry(Object content, KernelAddress owner)
    {
        String name = Integer.toString(version++, 36);
        added(name, content, owner, h().b());
        a(community, key, SLAVE_ROLE, new AddListMemberMessage(content, name, owner));
    }

    private void added(String name, Object content, KernelAddress owner, KernelAddress masterKernel)
    {
        entries.put(name, content);
        owners.put(name, owner);
        listener.setPropertyFlagged(key, name, content, owner.equals(h().b()), owner.equals(masterKernel));
    }

    private void removed(String name)
    {
        Object content = entries.remove(name);
        owners.remove(name);
        listener.setProperty(key, name, content);
    }

    /** Sends the whole list to the holders that have not had it yet. */
    private void synchronizeSlaves()
    {
        AgentAddress[] slaves = b(community, key, SLAVE_ROLE);
        Set current = new HashSet();
        for(int i = 0; i < slaves.length; i++)
        {
            current.add(slaves[i]);
            if(synchronizedSlaves.contains(slaves[i]))
                continue;
            String[] names = getKeys();
            Object[] members = new Object[names.length];
            for(int j = 0; j < names.length; j++)
                members[j] = new AddListMemberMessage(entries.get(names[j]), names[j], (KernelAddress)owners.get(names[j]));
            a(slaves[i], new SynchroMessage(names, members, value));
        }
        synchronizedSlaves = current;
    }

    /** Takes the master's whole list: entries missing here are added, entries gone are removed. */
    private void synchronize(SynchroMessage message)
    {
        String[] names = message.getKeys();
        Object[] members = message.getValues();
        List kept = new ArrayList();
        for(int i = 0; i < names.length; i++)
        {
            kept.add(names[i]);
            AddListMemberMessage member = (AddListMemberMessage)members[i];
            if(!entries.containsKey(names[i]))
                added(names[i], member.getContent(), member.getAddress(), message.e().b());
        }
        for(Iterator i = new ArrayList(entries.keySet()).iterator(); i.hasNext();)
        {
            String name = (String)i.next();
            if(!kept.contains(name))
                removed(name);
        }
        if(message.getPayload() != null)
        {
            value = message.getPayload();
            listener.setValue(key, value);
        }
    }
}
