/*
 * Turns actor launch and kill events into child builders, one per sub actor slot. onPause
 * subscribes the event box to the supplier's actor-event property, and onResume drains the queued
 * events. A launch asks the subclass's createActorBuilder for a builder, registers it, records it
 * under the actor's slot and calls the onActorLaunched hook. A kill removes the builder recorded
 * for that slot from the builder manager. releaseResources drains the queue once more before
 * releasing, so that kills still queued are applied.
 */
package elmeno.builder.component;

import java.util.HashMap;

import unnamed.VfsManager;
import unnamed.ManagedState;
import unnamed.BuilderManager;
import unnamed.ActorEventProperty;

import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;
import elmeno.role.application.SubActor;

public abstract class SubActorBuilder extends Sound3DBuilder {
    private boolean active = false;
    private PropertyEventBox events = new PropertyEventBox();
    private BuilderManager builderManager;
    /**
     * Maps an Integer slot to its ManagedState builder, holding at most one builder per slot.
     */
    private HashMap buildsByActorId = new HashMap();

    public SubActorBuilder(VfsManager node, PropertySupplier supplier) {
        super(node, supplier);
        builderManager = (BuilderManager)getContext().getServices().getNodeValue("/elmeno/manager/builder_manager");
    }

    public void onResume() {
        super.onResume();
        processEvents();
    }

    public abstract ManagedState createActorBuilder(SubActor subActor);

    public void onPause() {
        super.onPause();
        events.subscribeTo(supplier.getProperty(ActorEventProperty.class));
    }

    // hook called after the builder of a launched sub actor was added
    protected void onActorLaunched() {
    }

    /**
     * A kill whose slot has no recorded builder is ignored, and events with any other name are
     * dropped.
     */
    private void processEvents() {
        while (events.hasEvents()) {
            PropertyEvent event = events.pollEvent();
            if (event.getName().equals("actor_launch")) {
                SubActor subActor = (SubActor)event.getValue();
                ManagedState builder = createActorBuilder(subActor);
                registerBuilder(builder);
                Integer actorSlot = new Integer(subActor.getSlot());

                // Checked only when assertions are enabled; a repeated slot would replace the
                // earlier builder in the map.
                assert (!buildsByActorId.containsKey(actorSlot));

                buildsByActorId.put(actorSlot, builder);

                onActorLaunched();
            } else if (event.getName().equals("actor_killed")) {
                SubActor subActor = (SubActor)event.getValue();
                Integer actorSlot = new Integer(subActor.getSlot());
                ManagedState builder = (ManagedState)buildsByActorId.get(
                    actorSlot);
                if (builder != null) {
                    builderManager.removeBuilder(builder);

                    buildsByActorId.remove(actorSlot);
                }
            }
        }
    }

    public void releaseResources() {
        processEvents();
	// Every launched actor is expected to have been killed by this point; this is checked only
	// when assertions are enabled.
	assert (buildsByActorId.isEmpty());
        super.releaseResources();
    }
}
