package elmeno.builder.application;

import unnamed.VfsManager;
import unnamed.ManagedState;
import unnamed.ManagedState.StateFactory;
import unnamed.LabelledNode;

import elmeno.role.ParameterManager.ParameterList;

/**
 * Loads a light model and adds it to a group.
 * 
 *
 */
public class LightBuilder extends ManagedState {

    /**
     * The light model to load.
     */
    private String modelPath;

    /**
     * The group name to which the light node is added.
     */
    private String groupName;


    public LightBuilder( VfsManager context, String modelPath, String group ) {
        super( context );

        this.modelPath = modelPath;
        this.groupName = group;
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
        LabelledNode node = new LabelledNode( super.getContext(), modelPath );
        this.addNode( node );
        this.addToGroup( groupName, node );
    }
    
    public void onExit() {
    }
    public void onUpdate() {
    }
    public void onEnter() {
    }
}
