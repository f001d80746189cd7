/*
 * A ManagedState that loads the space scenery by adding a SpaceEnvironmentLoader actor on load,
 * and offers no parameters.
 */
package elmeno.builder.application;

import unnamed.VfsManager;
import unnamed.ManagedState;
import unnamed.SpaceEnvironmentLoader;

import elmeno.role.ParameterManager;

/**
 * Loads the space scenery.
 * 
 *
 */
public class SpaceBuilder extends ManagedState {
    
    public SpaceBuilder( VfsManager context ) {
        super( context );
    }

    public ParameterManager.ParameterList getParameterList() {
        return new ParameterManager.ParameterList() {};
    }
    
    public boolean isComplete() {
        // Each completion check pauses the state and runs one frame before reporting it complete,
        // so the first check already returns true.
        this.onPause();
        this.runFrame();
        return true;
    }

    public void onLoad() {
        this.addGraphicActor( new SpaceEnvironmentLoader( super.getContext() ) );
    }
    public void onExit() {}
    public void onUpdate() {}
    public void onEnter() {}
}
