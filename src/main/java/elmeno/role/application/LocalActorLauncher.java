/*
 * Keeps the launched sub-actors in a map from slot number to SubActor, with slots handed out from
 * a counter that only grows. launch gives an actor its launcher and slot, stores it, activates it,
 * announces it through the event property and then initializes it. onUpdate updates each actor
 * that is not yet stopped, and handleEvent hands each ActorInputData to the actor under its slot.
 * kill stops every actor, while stopSubActor removes one and announces its end. declareProperties
 * creates the event property, so it must have run before launch or stopSubActor uses it.
 */
package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.ActorEventProperty;
import unnamed.VfsManager;

import elmeno.role.ComponentActor;
import elmeno.role.ParameterManager;
import elmeno.role.Role;
import elmeno.role.RoleInterface;
import elmeno.role.application.interf.KillerConsumer;

// ============================================================================================
//
//      LocalActorLauncher
//
//      Lance des sous-acteurs (SubActor : projectiles, mines) dans l'acteur du rôle, chacun
//  sous un numéro ; les met à jour, leur transmet leurs messages (ActorInputData) et les
//  arrête. Son ActorEventProperty annonce chaque lancement et chaque arrêt aux builders ;
//  l'arme de son composant (AmmoProducer, KillerConsumer) peut les arrêter tous.
//
// ============================================================================================
public abstract class LocalActorLauncher extends Role
{

    public LocalActorLauncher(VfsManager context)
    {
        super(context);
    }

    // launch
    //
    // lance le sous-acteur, retourne son numéro
    public int launch(SubActor actor)
    {
        // Post-increment: the first launch gets slot 0, the next gets 1, and so on. A slot freed
        // by stopSubActor is never handed out again.
        int slot = nextSlot++;

        // The actor learns its launcher and slot before it is stored, activated or initialized.
        actor.init(this, slot);
        // The actor is stored before activate and initialize run, so getSubActor(slot) already
        // finds it during those calls.
        actors.put(new Integer(slot), actor);

        actor.activate();
        events.setLaunched(actor);
        actor.initialize();

        return slot;
    }

    public SubActor getSubActor(int slot)
    {
        // Returns null for a slot that was never used or was already removed by stopSubActor;
        // callers check for null.
        return (SubActor)actors.get(new Integer(slot));
    }

    public int getSubActorCount()
    {
        return actors.size();
    }

    // send
    //
    // message d'un sous-acteur vers ses copies
    public void send(int slot, Object message, boolean reliable)
    {
        // The slot travels with the message. On the receiving side, handleEvent gives the message
        // to the actor stored under that slot there, or drops it if there is none.
        sendFromSelf(new ActorInputData(slot, message), reliable);
    }

    public void stopSubActor(int slot)
    {
        // remove yields null for an unknown slot, so stopping the same slot twice announces only
        // one kill.
        SubActor actor = (SubActor)actors.remove(new Integer(slot));
        if (actor != null) events.setKilled(actor);
    }

    public String getName()
    {
        return getComponent().getPath();
    }

    public boolean isAlive()
    {
        return getComponent().isAlive();
    }

    public ComponentActor getActor()
    {
        return getComponent().getActor();
    }


    // Role

    public void declareProperties(RolePropertyList properties)
    {
        events = new ActorEventProperty();
        properties.add(events);
        setUpdatable(true);
    }

    public void onUpdate()
    {
        // Iterates over a copy of the values, so the loop stays valid if an update launches or
        // stops sub-actors and thereby changes the map.
        Iterator iterator = new ArrayList(actors.values()).iterator();
        while (iterator.hasNext()) {

            SubActor actor = (SubActor)iterator.next();
            // Stopped actors may stay in the map; they are skipped here rather than removed.
            if (!actor.isStopped()) actor.update();
        }
    }

    public void handleEvent(Object parameter)
    {
        if (parameter instanceof ActorInputData) {

            ActorInputData input = (ActorInputData)parameter;
            SubActor actor = getSubActor(input.slot);
            // A message for a slot with no actor is dropped silently.
            if (actor != null) actor.onMessage(input.message);
        }
    }

    public void onRemove()
    {
        // Removing the role stops every sub-actor but leaves them all in the map.
        kill();
    }

    public RoleInterfaceList getInterfaceList()
    {
        RoleInterfaceList list = new RoleInterfaceList();
        list.addProvidedInterface(KillerConsumer.class, false, 1, null, new _KillerConsumerInterface());
        // Subclasses add their own interfaces to the same list before it is returned.
        attachInterfaces(list);
        return list;
    }

    // kill
    //
    // l'arme du composant (AmmoProducer) arrête tous les sous-acteurs lancés
    public void kill()
    {
        // Uses the same copy of the values as onUpdate, so the loop survives if a stop changes the
        // map.
        Iterator iterator = new ArrayList(actors.values()).iterator();
        while (iterator.hasNext()) ((SubActor)iterator.next()).stop();
    }

    private class _KillerConsumerInterface extends RoleInterface implements KillerConsumer {

        public boolean canLink(RoleInterface iface, int slot) {
            return true;
        }

        public void onLinked(RoleInterface localIface, RoleInterface remoteIface) {
        }

        public void kill() {
            LocalActorLauncher.this.kill();
        }
    }

    // attachInterfaces
    //
    // interfaces des lanceurs dérivés
    protected void attachInterfaces(RoleInterfaceList list) {}

    public GlobalStateList getGlobalStateList()
    {
        return new GlobalStateList();
    }

    public void onStart() {}

    public void handleParameter(String parameter, Object value) {}

    public void onFlagChanged(String name, boolean signal) {}

    public void setState(Object stateValue) {}

    public Object getState()
    {
        return null;
    }


    /**
     * Serialized by hand as the actor object followed by the delay int; readObject reads them back
     * in that same order.
     */
    public static class ActorLaunchData implements Serializable {
    	public Object	actor;
    	public int delay;

    	public ActorLaunchData(Object actor, int delay) {
    		this.actor = actor;
    		this.delay = delay;
    	}

    	private void writeObject(ObjectOutputStream out) throws IOException {
    		out.writeObject(actor);
    		out.writeInt(delay);
    	}

    	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
    		actor = in.readObject();
    		delay = in.readInt();
    	}

    	private ActorLaunchData() {
    	}
    }

    // ActorInputData
    //
    // message d'un sous-acteur, par numéro
    public static class ActorInputData implements Serializable
    {
        public int slot;
        public Object message;

        public ActorInputData(int slot, Object message)
        {
            this.slot = slot;
            this.message = message;
        }

        private void writeObject(ObjectOutputStream out) throws IOException
        {
            // The slot is written as a 16-bit short, so only slots 0 to 32767 arrive unchanged.
            out.writeShort(slot);
            out.writeObject(message);
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
        {
            slot = in.readShort();
            message = in.readObject();
        }

        ActorInputData() { }
    }

    // ActorKillData
    //
    // nommée par la liste des classes de messages (ClassNames2) ; rien ne la construit
    public static class ActorKillData implements Serializable
    {
        /**
         * Has no fields, so writeObject and readObject exchange nothing beyond the class itself.
         */
        ActorKillData() { }

        private void writeObject(ObjectOutputStream out) throws IOException { }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException { }
    }


    /**
     * Created in declareProperties; it is null before then.
     */
    private ActorEventProperty events;
    /**
     * Maps an Integer slot to its SubActor; entries leave only through stopSubActor.
     */
    private HashMap actors = new HashMap();
    private int nextSlot = 0;
}
