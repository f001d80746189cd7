package elmeno.builder.application;

import unnamed.VfsManager;
import unnamed.ManagedState;
import unnamed.MeshActor;
import unnamed.ProjectileActor;
import unnamed.SteeredForce;
import unnamed.PlacedNode;
import unnamed.RoleBoundModel;

import elmeno.role.ParameterManager;
import elmeno.role.PropertySupplier;
import elmeno.role.Role;

/**
 * Loads the projectile model and a role bound weapon model.
 *
 */
public class ProjectileBuilder extends ManagedState {

    private ProjectileActor scene;
    
    /**
     * The projectile model to load.
     */
    private String modelName, texturePath;
    
    /**
     * An optional second projectile model name.
     */
    private String extraName;

    /**
     * The projectile that is created by this state.
     */    
    private MeshActor projectile;
    
    /**
     * The role handling policy to apply.
     */
    private Role role;
    
    /** The weapon supplier. */
    private PropertySupplier supplier;
    
    /**
     * The weapon tag.
     */
    private String tag;

    /**
     * Creates the projectile builder.
     * @param context The context to use for the queries.
     * @param modelName The model of the projectile to be loaded.
     * @param extraName An optional second projectile model.
     * @param role The role handling policy to apply.
     */
    public ProjectileBuilder( VfsManager context, ProjectileActor scene,
                              PropertySupplier supplier, String modelName, String texturePath,
                              String extraName,
                              Role role, String tag ) {
        super( context );
        
        this.modelName = modelName;
        this.texturePath = texturePath;
        this.extraName = extraName;
        
        this.role = role;
        this.scene = scene;
        this.supplier = supplier;
        this.tag = tag;
    }
    
    public ParameterManager.ParameterList getParameterList() {
        return new ParameterManager.ParameterList() {};
    }
    
    public boolean isComplete() {
        this.runFrame();
        return true;
    }

    public void onLoad() {
        projectile = new PlacedNode( super.getContext(),
                                     scene,
                                     modelName, texturePath );
        this.addGraphicActor( projectile );
    }


    public void onExit() {
        SteeredForce spatial = new SteeredForce( super.getContext(),
                                                 scene,
                                                 projectile.getMeshRadius(),
                                                 false );
        this.addOctreeElement( spatial, "actors" );
        this.attachRunning( projectile, spatial );
    }
    
    public void onUpdate() {}
    
    public void onEnter() {
        String weaponTag = supplier.isAlive() ? "weapon" : "other_weapon";
        
        RoleBoundModel projectile2
            = new RoleBoundModel( super.getContext(),
                                  scene, 
                                  weaponTag, null, role );
        this.addBehaviour( projectile2 );
        this.addNamedBehaviour( weaponTag, projectile2 );
    }
}
