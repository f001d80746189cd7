package unnamed;

import elmeno.role.Property;
import elmeno.role.application.SubActor;

// Event property created to dispatch actor events
// to listeners.
public class ActorEventProperty extends Property {

    public static final String LAUNCH_KEY = "actor_launch";

    public static final String KILLED_KEY = "actor_killed";

    public ActorEventProperty() {
        // Provide events in which a client
        // can pass user data to the event 
        // dispatcher.
        addEvent(LAUNCH_KEY, null);
        addEvent(KILLED_KEY, null);
    }
	
    public void setLaunched(SubActor subActor) {
        fireEvent(LAUNCH_KEY, subActor);
    }
	
    public void setKilled(SubActor subActor) {
        fireEvent(KILLED_KEY, subActor);
    }

}
