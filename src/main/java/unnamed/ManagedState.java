/*
 * Base for a game state that registers actors, sounds, spatial nodes and behaviours with shared
 * managers found in the services tree. It records each registration in a matching list so
 * releaseResources can undo all of them. The constructor fetches every manager once and builds a
 * parameter manager from the subclass's parameter list. Subclasses supply lifecycle hooks that
 * runFrame calls according to builder flags, and read or write named parameters through typed
 * delegating accessors. Actions either run inline once defer has been called or are handed to the
 * builder.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import elmeno.role.ParameterManager;
import elmeno.server.maths.Vector3D;

public abstract class ManagedState
{

    public static final float DEFAULT_SCALE = 0.25F;
    /**
     * Holds the same node value as sceneBuilder. runFrame and the builder registration read it
     * here, while runOrDefer queues through sceneBuilder.
     */
    protected BuilderManager builderManager;

    private ArrayList collideEntries;
    private ArrayList collideObjects;
    private ArrayList octreeElements;
    private ArrayList graphicActors;
    private ArrayList soundActors;
    private ArrayList namedSounds;
    private ArrayList graphicEntries;
    private ArrayList pendingSounds;
    private ArrayList pendingGraphics;
    private ArrayList removedActors;
    private ArrayList addedActors;
    private ParameterManager parameterManager;
    private VfsManager context;
    private GraphicManager graphicManager;
    private SoundManagerModule soundManager;
    private OctreeManager octreeManager;
    private OctreeElementRegistry octreeElementManager;
    private CollisionManager collideManager;
    private BuilderManager sceneBuilder;
    private ArrayList pendingActions;
    private SceneRenderer sceneActors;
    /**
     * Starts false and only defer sets it. No method here clears it, so after defer every later
     * runOrDefer runs inline.
     */
    private boolean deferred;

    public ManagedState(VfsManager context)
    {
        collideEntries = new ArrayList();
        collideObjects = new ArrayList();
        octreeElements = new ArrayList();
        graphicActors = new ArrayList();
        soundActors = new ArrayList();
        namedSounds = new ArrayList();
        graphicEntries = new ArrayList();
        pendingSounds = new ArrayList();
        pendingGraphics = new ArrayList();
        removedActors = new ArrayList();
        addedActors = new ArrayList();
        pendingActions = new ArrayList();
        this.context = context;
        SafeFileSystem services = context.getServices();
        builderManager = (BuilderManager)services.getNodeValue("/elmeno/manager/builder_manager");
        // Calls the subclass's getParameterList before the subclass constructor body has run, so
        // that list must not rely on subclass fields.
        parameterManager = new ParameterManager(getParameterList(), this);
        soundManager = (SoundManagerModule)services.getNodeValue("/elmeno/manager/sound_manager");
        graphicManager = (GraphicManager)services.getNodeValue("/elmeno/manager/graphic_manager");
        octreeElementManager = (OctreeElementRegistry)services.getNodeValue("/elmeno/manager/octree_element_manager");
        octreeManager = (OctreeManager)services.getNodeValue("/elmeno/manager/octree_manager");
        collideManager = (CollisionManager)services.getNodeValue("/elmeno/manager/collide_object_manager");
        sceneBuilder = (BuilderManager)services.getNodeValue("/elmeno/manager/builder_manager");
    }

    public VfsManager getContext()
    {
        return context;
    }

    public abstract void onLoad();

    public abstract void onUpdate();

    public abstract void onEnter();

    public abstract void onExit();

    public abstract ParameterManager.ParameterList getParameterList();

    public void setRenderable(boolean flag)
    {
        builderManager.setBuilderRenderable(this, flag);
    }

    public void onPause()
    {
    }

    public abstract boolean isComplete();

    public void addGraphicActor(EnableableComponent actor)
    {
        graphicManager.addRenderer(actor);
        // Register here before attachRunning, attachPaused, addGraphicEntry or addPendingGraphic,
        // which assert that the graphic manager contains the actor.
        graphicActors.add(actor);
    }

    public void renderIfVisible(EnableableComponent actor, Vector3D v, float f, float f1)
    {
        // Looks up the scene manager's "actors" entry on the first call only and reuses it
        // afterwards.
        if(sceneActors == null)
        {
            sceneActors = (SceneRenderer)((SceneManager)getContext().getServices().getNodeValue("/elmeno/manager/scene_manager")).getEntry("actors");
        }
        // Queues the actor for rendering only when the scene renderer reports v visible for the
        // given f and f1; otherwise nothing is queued.
        if(sceneActors.isVisible(v, f, f1))
        {
            graphicManager.queueRenderer(actor);
        }
    }

    public void addSoundActor(EnableableComponent actor)
    {
        soundManager.addRenderer(actor);
        // Same pairing for sounds: addSoundEntry and addPendingSound assert that the sound manager
        // holds the actor.
        soundActors.add(actor);
    }

    public void onResume()
    {
    }

    public void attachRunning(EnableableComponent actor, SpatialNode manager)
    {
        // The owner is set even for a disabled actor, but only an enabled actor joins the node's
        // running items.
        assert graphicManager.containsRenderer(actor);
        actor.setOwner(manager);
        if(actor.isEnabled())
        {
            manager.addRunningItem(actor);
        }
    }

    public void attachPaused(EnableableComponent actor, SpatialNode manager)
    {
        // As in attachRunning, except that an enabled actor joins the paused items instead.
        assert graphicManager.containsRenderer(actor);
        actor.setOwner(manager);
        if(actor.isEnabled())
        {
            manager.addPausedItem(actor);
        }
    }

    public void addGraphicEntry(String s, EnableableComponent actor)
    {
        assert graphicManager.containsRenderer(actor);
        actor.setOwnerName(s);
        // A disabled actor gets its owner name but stays out of the named list. The entry is still
        // recorded, so removal later checks membership first.
        if(actor.isEnabled())
        {
            graphicManager.addToNamedList(s, actor);
        }
        graphicEntries.add(new ActorEntry(s, actor));
    }

    public void addSoundEntry(String s, EnableableComponent actor)
    {
        assert soundManager.containsRenderer(actor);
        actor.setOwnerName(s);
        if(actor.isEnabled())
        {
            soundManager.addToNamedList(s, actor);
        }
        namedSounds.add(new ActorEntry(s, actor));
    }

    public void addPendingGraphic(String s, EnableableComponent actor)
    {
        assert graphicManager.containsRenderer(actor);
        // Unlike named entries, the group membership is added whether or not the actor is enabled.
        graphicManager.addRendererToGroup(s, actor);
        pendingGraphics.add(new ActorEntry(s, actor));
    }

    public void addPendingSound(String s, EnableableComponent actor)
    {
        assert soundManager.containsRenderer(actor);
        soundManager.addRendererToGroup(s, actor);
        pendingSounds.add(new ActorEntry(s, actor));
    }

    public void addOctreeElement(SpatialNode manager, String name)
    {
        OctreeView view = octreeManager.get(name);
        // The view name must exist in the octree manager. The node is registered with the element
        // registry before it is attached to that view.
        assert view != null;
        octreeElementManager.register(manager);
        manager.attachTo(view);
        // Tracked so releaseResources can empty and unregister the node.
        octreeElements.add(manager);
    }

    public void addBehaviour(Behaviour behaviour)
    {
        collideManager.addObject(behaviour);
        collideObjects.add(behaviour);
    }

    public void addNamedBehaviour(String s, Behaviour behaviour)
    {
        collideManager.addToGroup(s, behaviour);
        // Recorded so releaseResources removes the behaviour from group s.
        collideEntries.add(new BehaviourEntry(s, behaviour));
    }

    public void removeNamedBehaviour(String s, Behaviour behaviour)
    {
        collideManager.removeFromGroup(s, behaviour);
    }

    public void removeSoundActor(EnableableComponent actor)
    {
        assert soundActors.contains(actor);
        // Each loop below undoes only the first entry for this actor and then stops. A further
        // entry for the same actor stays listed until releaseResources.
        if(!pendingSounds.isEmpty())
        {
            for(Iterator iterator = pendingSounds.iterator(); iterator.hasNext();)
            {
                ActorEntry entry = (ActorEntry)iterator.next();
                if(entry.entryActor == actor)
                {
                    soundManager.removeRendererFromGroup(entry.entryName, entry.entryActor);
                    iterator.remove();
                    break;
                }
            }

        }
        if(!namedSounds.isEmpty())
        {
            for(Iterator iterator1 = namedSounds.iterator(); iterator1.hasNext();)
            {
                ActorEntry entry = (ActorEntry)iterator1.next();
                if(entry.entryActor == actor)
                {
                    // An actor that was disabled when added never entered the named list, hence
                    // this membership check.
                    if(soundManager.namedListContains(entry.entryName, entry.entryActor))
                    {
                        soundManager.removeFromNamedList(entry.entryName, entry.entryActor);
                    }
                    iterator1.remove();
                    break;
                }
            }

        }
        // The actor leaves the sound manager only after its group and named memberships are
        // undone.
        soundActors.remove(actor);
        soundManager.removeRenderer(actor);
    }

    // Runs the action at once after defer() was called, otherwise queues it with the builder.
    public void runOrDefer(Service action)
    {
        if(deferred)
        {
            action.run();
        } else
        {
            sceneBuilder.queueAction(this, action);
        }
    }

    public void releaseResources()
    {
        context.getServices();
        // Octree nodes are emptied and unregistered first, then the graphic lists, the sound lists
        // and the behaviours. Within each kind, group or named memberships go before plain
        // registrations.
        if(!octreeElements.isEmpty())
        {
            // Every loop removes through its iterator, so each list is empty afterwards and a
            // second call does nothing.
            for(Iterator iterator = octreeElements.iterator(); iterator.hasNext();)
            {
                SpatialNode node = (SpatialNode)iterator.next();
                node.removeAllItems();
                octreeElementManager.unregister(node);
                iterator.remove();
            }

        }
        if(!pendingGraphics.isEmpty())
        {
            for(Iterator iterator1 = pendingGraphics.iterator(); iterator1.hasNext();)
            {
                ActorEntry entry = (ActorEntry)iterator1.next();
                graphicManager.removeRendererFromGroup(entry.entryName, entry.entryActor);
                iterator1.remove();
            }

        }
        if(!graphicEntries.isEmpty())
        {
            for(Iterator iterator2 = graphicEntries.iterator(); iterator2.hasNext();)
            {
                ActorEntry entry = (ActorEntry)iterator2.next();
                // Same guard as in removeSoundActor, for graphic actors that were disabled when
                // their entry was added.
                if(graphicManager.namedListContains(entry.entryName, entry.entryActor))
                {
                    graphicManager.removeFromNamedList(entry.entryName, entry.entryActor);
                }
                iterator2.remove();
            }

        }
        if(!graphicActors.isEmpty())
        {
            for(Iterator iterator3 = graphicActors.iterator(); iterator3.hasNext();)
            {
                EnableableComponent actor = (EnableableComponent)iterator3.next();
                graphicManager.removeRenderer(actor);
                iterator3.remove();
            }

        }
        if(!pendingSounds.isEmpty())
        {
            for(Iterator iterator4 = pendingSounds.iterator(); iterator4.hasNext();)
            {
                ActorEntry entry = (ActorEntry)iterator4.next();
                soundManager.removeRendererFromGroup(entry.entryName, entry.entryActor);
                iterator4.remove();
            }

        }
        if(!namedSounds.isEmpty())
        {
            for(Iterator iterator5 = namedSounds.iterator(); iterator5.hasNext();)
            {
                ActorEntry entry = (ActorEntry)iterator5.next();
                if(soundManager.namedListContains(entry.entryName, entry.entryActor))
                {
                    soundManager.removeFromNamedList(entry.entryName, entry.entryActor);
                }
                iterator5.remove();
            }

        }
        if(!soundActors.isEmpty())
        {
            for(Iterator iterator6 = soundActors.iterator(); iterator6.hasNext();)
            {
                EnableableComponent actor1 = (EnableableComponent)iterator6.next();
                soundManager.removeRenderer(actor1);
                iterator6.remove();
            }

        }
        if(!collideEntries.isEmpty())
        {
            for(Iterator iterator7 = collideEntries.iterator(); iterator7.hasNext();)
            {
                BehaviourEntry entry = (BehaviourEntry)iterator7.next();
                collideManager.removeFromGroup(entry.entryName, entry.entryBehaviour);
                iterator7.remove();
            }

        }
        if(!collideObjects.isEmpty())
        {
            for(Iterator iterator8 = collideObjects.iterator(); iterator8.hasNext();)
            {
                Behaviour behaviour1 = (Behaviour)iterator8.next();
                collideManager.removeObject(behaviour1);
                iterator8.remove();
            }

        }
    }

    public int getParameterInt(String s)
    {
        return parameterManager.getInt(s);
    }

    public float getParameterFloat(String s)
    {
        return parameterManager.getFloat(s);
    }

    public String getParameterString(String s)
    {
        return parameterManager.getString(s);
    }

    /**
     * Returns the boolean stored under s through getBoolean.
     */
    public boolean hasParameter(String s)
    {
        return parameterManager.getBoolean(s);
    }

    public void setParameter(String s, int i)
    {
        parameterManager.setInt(s, i);
    }

    public void setParameter(String s, float f)
    {
        parameterManager.setFloat(s, f);
    }

    public void setParameter(String s, String s1)
    {
        parameterManager.setString(s, s1);
    }

    public void setParameter(String s, boolean flag)
    {
        parameterManager.setBoolean(s, flag);
    }

    public void defer()
    {
        deferred = true;
    }

    public boolean hasPendingActions()
    {
        return !pendingActions.isEmpty();
    }

    protected void registerBuilder(ManagedState state)
    {
        builderManager.registerBuilder(state);
    }

    protected void runFrame()
    {
        // Parameters are initialised before any hook runs.
        parameterManager.initialize();
        // Each hook runs only when its builder flag is set, always in this order: labels gate
        // onLoad, grid gates onUpdate, shadows gate onEnter and the HUD flag gates onExit. With
        // every flag off, only initialize runs.
        if(builderManager.isLabelsEnabled())
        {
            onLoad();
        }
        if(builderManager.isGridEnabled())
        {
            onUpdate();
        }
        if(builderManager.isShadowsEnabled())
        {
            onEnter();
        }
        if(builderManager.isHudEnabled())
        {
            onExit();
        }
    }

    /**
     * The same action added twice is kept as two entries.
     */
    public void addPendingAction(Service action)
    {
        pendingActions.add(action);
    }

    /**
     * Drops only the first equal element, so an action added twice stays pending once.
     */
    public void removePendingAction(Service action)
    {
        pendingActions.remove(action);
    }

    // Pairs an actor with the name it was registered under.
    private class ActorEntry
    {

        public String entryName;
        public EnableableComponent entryActor;

        ActorEntry(String name, EnableableComponent actor)
        {
            entryActor = actor;
            entryName = name;
        }

        /**
         * Compares by actor identity alone and ignores the name. obj must be an ActorEntry, or the
         * cast throws ClassCastException.
         */
        public boolean matches(Object obj)
        {
            ActorEntry other = (ActorEntry)obj;
            return entryActor == other.entryActor;
        }
    }

    // Pairs a behaviour with the collision group it was added to.
    private class BehaviourEntry
    {

        public String entryName;
        public Behaviour entryBehaviour;

        BehaviourEntry(String name, Behaviour behaviour)
        {
            entryBehaviour = behaviour;
            entryName = name;
        }

        /**
         * Same identity-only comparison as ActorEntry.matches, applied to behaviours.
         */
        public boolean matches(Object obj)
        {
            BehaviourEntry other = (BehaviourEntry)obj;
            return entryBehaviour == other.entryBehaviour;
        }
    }

}
