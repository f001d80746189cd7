package elmeno.builder.application;

import unnamed.VfsManager;
import unnamed.ManagedState;
import unnamed.LabelledNode;

import elmeno.role.ParameterManager;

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
    
    public ParameterManager.ParameterList getParameterList() {
        return new ParameterManager.ParameterList() {};
    }
    
    public boolean isComplete() {
        this.onPause();
        this.runFrame();
        return true;
    }

    public void onLoad() {
        LabelledNode node = new LabelledNode( super.getContext(), modelPath );
        this.addGraphicActor( node );
        this.addGraphicEntry( groupName, node );
    }
    
    public void onExit() {
    }
    public void onUpdate() {
    }
    public void onEnter() {
    }
}
