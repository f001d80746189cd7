package elmeno.builder.application;

import unnamed.VfsManager;
import unnamed.ManagedState;
import unnamed.ManagedState.StateFactory;
import unnamed.SpaceEnvironmentLoader;

import elmeno.role.ParameterManager.ParameterList;

/**
 * Loads the space scenery.
 * 
 *
 */
public class SpaceBuilder extends ManagedState {
    
    public SpaceBuilder( VfsManager context ) {
        super( context );
    }

    public StateFactory getStateFactory() {
        return new ParameterList() {};
    }
    
    public boolean isFinished() {
        this.onPause();
        this.runFrame();
        return true;
    }

    public void onLoad() {
        this.addNode( new SpaceEnvironmentLoader( super.getContext() ) );
    }
    public void onExit() {}
    public void onUpdate() {}
    public void onEnter() {}
}
