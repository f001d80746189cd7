/*
 * A builder state with priority 1 and a 0.1 update interval that populates the track scene. build
 * queues two light builders whose scripts are read from GameConfig, two background builders and a
 * space builder, then attaches the state. releaseModule detaches it, and update does nothing.
 */
package unnamed;

import elmeno.builder.application.BackgroundBuilder;
import elmeno.builder.application.LightBuilder;
import elmeno.builder.application.SpaceBuilder;

/**
 * Builder state that sets up the track lights, backgrounds and space.
 */
public class TrackScene extends BuilderState {

    public TrackScene(VfsManager ctx) {
        super(ctx);
    }

    public int getPriority() { return 1; }

    public float getUpdateInterval() { return 0.1f; }

    public void build() {
        // The base build runs before any item is added, and attach comes only after all five items
        // are queued.
        super.build();
        addItem( new LightBuilder( getContext(), GameConfig.getString(
                PropertyKeys.P_SHIP_LIGHT_SCRIPT_STR), "ship_light" ) );
        addItem( new LightBuilder( getContext(), GameConfig.getString(
                PropertyKeys.P_STATIC_ACTOR_LIGHT_SCRIPT_STR),
                "static_actor_light"));
        // The two background builders use different constructor forms: the track lights take an
        // extra trailing "track" argument.
        addItem( new BackgroundBuilder( getContext(), "tracklights.pos", false, "track lights", true, "track") );
        addItem(new BackgroundBuilder(getContext(), "unlocked-background", true, "unlocked_background", false));
        addItem( new SpaceBuilder( getContext() ) );
        attach();
    }


    public void update() {
    }

    public void cleanup() {
        super.cleanup();
    }

    public void releaseModule() {
        detach();
    }


}
