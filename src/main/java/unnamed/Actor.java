/*
 * Abstract base for actors that are driven by a game process. They talk to the rest of the system
 * through an attached ActorAgent and keep their own queue of incoming messages. Most messaging and
 * lookup calls first check isReady, which needs an agent that reports itself as the truth holder;
 * if the check fails, they do nothing or return null or NO_VALUE. Messages come in through enqueue
 * and are taken out in arrival order by receive. Callers must set the agent, address and owner
 * before the messaging, terminate and fail paths do anything useful.
 */
package unnamed;

import java.util.LinkedList;

import solvilix.kernel.ActorAddress;
import solvilix.kernel.ActorAgent;
import solvilix.kernel.ActorMessage;

/**
 * Base class for actors owned by a game process.
 */
public abstract class Actor
{
    public static final int STATE_ACTIVE   = 1;

    public static final int STATE_INACTIVE = -1;

    public static final int DIRECTION_FORWARD = 1;

    public static final int DIRECTION_BACK    = -1;

    public static final int STATE_FAILED = -2;

    public static final int STATE_ERROR  = -3;

    /** Default numeric value. */
    public static final int NO_VALUE = -1;

    /**
     * Stays null until setAddress is called; terminate uses a null address to detect an actor that
     * was never launched.
     */
    private ActorAddress address = null;
    private ActorAgent agent = null;
    private boolean finished = false;
    private boolean suspended = false;
    private boolean killed = false;
    private GameProcess owner;
    /**
     * Raw FIFO queue of ActorMessage objects: enqueue appends to the tail and receive removes from
     * the head.
     */
    private LinkedList inbox = new LinkedList();
    private float time = 0f;

    private VfsManager context;
    /**
     * One-shot flag: setPending raises it and consumePending reads it and clears it.
     */
    private boolean pending = false;


	public Actor(VfsManager context)
	{
		this.context = context;
	}

	public VfsManager getContext()
	{
		return context;
	}

	public void onCreate() {}

	public void send(String group, String name, ActorMessage obj)
	{
		// If the actor is not ready, the message is dropped silently and the caller is not told.
		if (!isReady())
			return;
		agent.sendMessageToRole(group, name, obj);
	}

	public void onDestroy() {}

    /** Retrieve local actor address. */
    public ActorAddress getAddress() {
        return address;
    }

    /** List actors matching Group and Name. */
    public ActorAddress[] lookupAll(String group, String name)
    {
        // Returns null rather than an empty array when the actor is not ready.
        if (!isReady())
            return null;
        return agent.listAddresses(group, name);
    }
    /** Retrieve the first actor matching Group and Name */
    public ActorAddress lookup(String group, String name)
    {
        if (!isReady())
            return null;
        return agent.getFirstAddress(group, name);
    }

	public String[] getKeys()
	{
	    assert false:"Not implemented yet.";
	    return null;
	}

	public String[] getNames()
	{
	    assert false:"Not implemented yet.";
	    return null;
	}

    /**
     * Check if the inbox is empty without removing a message.
     * Returns true if empty.
     */
    public boolean isInboxEmpty()
    {
		// Reports an empty inbox while the actor is not ready, even if messages are queued, so
		// receive returns null until the actor is ready.
		if (!isReady())
			return true;
		return inbox.isEmpty();
    }

    /**
     * @return a negative value if the actor isn't ready
     */
    public int bind(String group, ActorMessageHandler creator)
    {
        // Returns NO_VALUE (-1) when not ready; otherwise it returns whatever createGroup gives
        // back.
        if (!isReady())
            return NO_VALUE;
        return agent.createGroup(group, creator);
    }

	/**
	 * @return a negative value if the actor isn't ready
	 */
	public int connect(String group, String role)
	{
	   if (!isReady())
	       return NO_VALUE;
		return agent.joinRole(group, role);
	}

    /**
     *
     * @return Returns if active state.
     */

    public boolean isAlive()
    {
        // Only checks the agent's active flag, not isTruthHolder, so an actor can be alive and
        // still not ready.
        if (agent == null)
            return false;
        else
            return agent.isActive();
    }
	/**
	 * Requests the termination of an actor.
	 */

	public final void terminate()
	{
	   // Checked before readiness, so an actor without an address gets a console warning rather
	   // than a silent return.
	   if (getAddress() == null)
	   {
	       System.out.println("Warning: L'acteur '"
	           + getClass().getName() + "' n'a pas été lancé et ne peut etre terminé.");
	       return;
	   }

	   if (!isReady())
	       return;
	   owner.addActor(this);
	}

    /**
     * Not implemented.
     */
    public boolean hasFlag(String name)
    {
        assert false:"Not implemented yet.";
        return false;
    }

    /**
     * Not implemented.
     */
    public boolean matches(String name, String key)
    {
       assert false:"Not implemented yet.";
       return false;
    }

	/**
	 * Removes and returns the next incoming message, or null if there is none.
	 */

	public ActorMessage receive()
	{
       if (!isReady())
           return null;
       if (isInboxEmpty())
           return null;
       // Takes the oldest message and then stamps this actor's address on it as the recipient
       // before returning it.
       ActorMessage msg = (ActorMessage)inbox.getFirst();
       inbox.removeFirst();
       assert msg.getSender() != null;
       msg.setRecipient(getAddress());
       return msg;
	}

    public void sendTo(ActorAddress address, ActorMessage obj)
    {
       if (!isReady())
           return;
       agent.sendMessage(address, obj);
    }

	public abstract void run();
	public boolean isFinished()
	{
		return finished;
	}

	public abstract Object getState();
	public abstract void setState(Object o);

	public abstract void setInput(Object obj);
	public abstract Object getOutput();
	public abstract void setOutput(Object obj);

	public float getTime()
	{
		return time;
	}

    /**
     * Posts a chunk of data to the agent.
     */
    public void postInputData(Object data, boolean isPersistent)
    {
       // Only needs an agent, not full readiness, unlike the other send methods.
       if (agent != null) {
               assert !getAddress().isLocal() : "postInputData() can't be called on local actors.";
               agent.sendInput(data, isPersistent);
       }
    }
	public abstract void onData(Object o);

	public abstract void setHost(NamedValue host);

	public boolean isReady()
	{
		// The readiness test that nearly every messaging method uses as its guard.
		return agent != null && agent.isTruthHolder();
	}

	public boolean isSuspended()
	{
		return suspended;
	}

	public boolean isKilled()
	{
		return killed;
	}


	public void setFinished(boolean finished)
	{
		// Ignored while not ready, whereas finish() sets the flag unconditionally.
		if (isReady())
			this.finished = finished;
	}


	public abstract boolean isActive();
	public abstract void update();

	/**
     * Checks if the actor is done.
     * @return True, if done
     */
    public abstract boolean isDone();

   public void setPending()
   {
       pending = true;
   }

    public void sendData(ActorAddress address, String name, Object obj)
    {
       // Has no readiness guard, so setAgent must already have been called.
       agent.sendInteraction(address, name, obj);
    }


    public void sendMessage(String group, String name, String key, Object value)
    {
        assert false;
    }

    protected void handleError(Throwable ex)
    {
        fail(ex);
    }

    public boolean consumePending() {
        // Each setPending is reported by exactly one call; for example, set then consume twice
        // gives true and then false.
        boolean ret = pending;
        pending = false;
        return ret;
    }
	/**
	 * Sets the address of the Actor.
	 */
	public void setAddress(ActorAddress addr) {
		address = addr;
	}
	public void setAgent(ActorAgent agent) {
		this.agent = agent;
	}

	public void setOwner(GameProcess process) {
		owner = process;
	}

	public ActorAgent getAgent() {
		return agent;
	}
	public void finish() {
		finished = true;
	}

	public void suspend(boolean resume) {
		suspended = true;
	}
	public void kill(boolean deadlockErrror) {
		killed = true;
	}

	public void enqueue(ActorMessage msg) {
		inbox.addLast(msg);
	}

	public void setTime(float t) {
		time = t;
	}

	public GameProcess getOwner() {
		return owner;
	}

    /**
     * Cancels the actor after an exception.
     */
    public void fail(Throwable th)
    {
       // Needs both owner and agent: the owner queues the actor and handles the exception before
       // the agent's active flag is cleared.
       getOwner().queueActor(this);
       getOwner().handleException(th);

       agent.active = false;
    }
	public static Class classForName(String str)
	{
		// Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError with
		// the same message.
		try { return Class.forName(str); }	catch (ClassNotFoundException e) {	throw new NoClassDefFoundError(e.getMessage()); }
	}
}
