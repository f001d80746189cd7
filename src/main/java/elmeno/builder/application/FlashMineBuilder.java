package elmeno.builder.application;

import unnamed.VfsManager;
import unnamed.EnableableComponent;
import unnamed.NodeDescriptor;
import unnamed.SteeredForce;
import unnamed.PlacedNode;

import elmeno.role.Role;

/**
 * A normal stellar mine with a flashing light mesh.
 * 
 *
 */
public class FlashMineBuilder extends MineBuilder {

    private String animationName;
    
    private EnableableComponent flashActor;
    
    
    /**
     * Creates a mine whose flash mesh is shown when it explodes.
     * @param context The context to use for the root class.
     * @param solidModel The model of the (unarmed) mine.
     * @param armedModel The model of the armed mine.
     * @param animationName The model of the flash mesh.
     * @param explosionModel The model of the explosion effect.
     * @param radius The fuse radius.
     * @param scale The scaling of the explosion effect.
     * @param role The live script handler reference.
     */
    public FlashMineBuilder( VfsManager context, NodeDescriptor descriptor,
                             String solidModel, String solidPath,
                             String armedModel, String armedPath,
                             String effectName,
                             String animationName,
                             String explosionModel, String explosionAnimation,
                             float radius, float scale, Role role ) {
        super( context, descriptor, solidModel, solidPath, armedModel, armedPath,
               effectName, explosionModel, explosionAnimation, radius, scale, role );
        
        this.animationName = animationName;
    }

    /**
     * Creates the models.
     */
    public void onLoad() {
        super.onLoad();
        
        //light mesh
        flashActor = new PlacedNode( super.getContext(), descriptor,
                                     animationName, null );
        this.addGraphicActor( flashActor );
    }


    /**
     * Register all actors with the spatial partitioning system.
     */
    public void onExit() {
        super.onExit();
        
        SteeredForce spatial = new SteeredForce( super.getContext(), descriptor,
                                                 scale, false );
        this.addOctreeElement( spatial, "actors" );
        this.attachRunning( flashActor, spatial );
        // Make light actor disabled by default
        flashActor.setEnabled( false );
    }

    /** 
     * The mine has exploded, enable the flashing light mesh.
     */
    public void explode() {
        super.explode();
        
        // Make light visible.
        flashActor.setEnabled( true );
    }
}
