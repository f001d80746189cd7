package elmeno.builder.application;

import java.util.LinkedList;

import unnamed.VfsManager;
import unnamed.MeshActor;
import unnamed.EmitterEffect;
import unnamed.MineStateProperty;
import unnamed.RoleNode;
import unnamed.NodeDescriptor;
import unnamed.SteeredForce;
import unnamed.ActorStateNode;
import unnamed.PlacedNode;

import elmeno.builder.component.Sound3DBuilder;
import elmeno.role.ParameterManager;
import elmeno.role.PropertyEventBox;
import elmeno.role.Role;

/**
 * Adds a stellar mine with a solid and an armed model, a fuse radius effect
 * and an explosion.
 * 
 *
 */
public abstract class MineBuilder extends Sound3DBuilder {

    protected NodeDescriptor descriptor;
    
    /**
     * The meshes and effects to add.
     */
    private String solidModel, solidPath;
    private String armedModel, armedPath;

    private String effectName;
    
    private MeshActor solidActor, armedActor;
    private EmitterEffect effects;

    private int phase = 0;
    
    private LinkedList queue;
    
    
    /**
     * The role handling script policy to apply.
     */
    private Role role;

    /**
     * The explosion model of the mine.
     */
    private String explosionModel;
    
    /**
     * The explosion sound name.
     */
    private String explosionAnimation;
    
    /**
     * The fuse radius effect around the mine.
     */
    private ActorStateNode explosionEffect;
    
    /**
     * The explosion node.
     */
    private RoleNode explosion;

    /**
     * The radius of the trigger area.
     */
    protected float radius;
    
    /** 
     * The scale of the explosion effect.
     */
    protected float scale;

    /**
     * Event processor for property events.
     */
    private PropertyEventBox events = new PropertyEventBox();


    /**
     * Creates a mine.
     * @param context The context to use for the root class.
     * @param solidModel The model of the (unarmed) mine.
     * @param armedModel The model of the armed mine.
     * @param explosionModel The model of the explosion effect.
     * @param radius The fuse radius.
     * @param scale The scaling of the explosion effect.
     * @param role The live script handler reference.
     */
    public MineBuilder( VfsManager context, NodeDescriptor descriptor,
                        String solidModel, String solidPath,
                        String armedModel, String armedPath,
                        String effectName,
                        String explosionModel, String explosionAnimation,
                        float radius, float scale, Role role ) {
        super( context, descriptor );
       
        this.solidModel = solidModel;
        this.solidPath = solidPath;
        this.armedModel = armedModel;
        this.armedPath = armedPath;

        this.effectName = effectName;
        
        this.radius = radius;
        this.scale = scale;

        this.role = role;
        
        this.explosionModel = explosionModel;
        this.explosionAnimation = explosionAnimation;
        
        this.descriptor = descriptor;

        // Subscribed in the constructor so that state changes arriving before the first onResume
        // are queued and dispatched there.
        events.subscribeTo( descriptor.getProperty( MineStateProperty.class ) );
    }


    public ParameterManager.ParameterList getParameterList() {
        return new ParameterManager.ParameterList() {};
    }

    
    public void onPause() {
        super.onPause();

        this.setRenderable( true );
    }

    
    public boolean isComplete() {
        // Forces one paused frame and then always reports completion.
        this.onPause();
        this.runFrame();
        return true;
    }
    
    /**
     * Activates the fuse radius effect.
     */
    public void startFuse() {
        if( role.isRunning() ) {
            explosionEffect.setActive2( true );
            explosionEffect.setState( 1 );
        }
    }

    /**
     * Exchanges the model by an armed mine.
     */
    public void activate() {
        solidActor.setEnabled( false );
        armedActor.setEnabled( true );
    }
    
    /**
     * The method called to trigger the explosion effects. Plays the
     * explosion sound and scales the fuse radius effect up.
     */
    public void explode() {
        playSound( explosionAnimation );

        if( role.isRunning() ) {
            explosionEffect.setState( 2 );
            // The fuse effect grows from the trigger radius set in onEnter to the explosion scale.
            explosionEffect.setRadius( scale );
            explosionEffect.activate();
            explosionEffect.setActive2( true );
        }

        // Make mine invisible.
        armedActor.setEnabled( false );
        solidActor.setEnabled( false );
        // Needs onEnter to have run, since the explosion node is created there.
        explosion.finish();
    }
    
    /**
     * Resets the mine.
     */
    public void reset() {
        // Reset mine.
        armedActor.setEnabled( false );
        solidActor.setEnabled( true );
        if( role.isRunning() ) {
            explosionEffect.setActive2( false );
        }

        // Enable particle effect
        effects.setEnabled( true );
    }

    public void onResume() {
        super.onResume();

        // Dispatch mine events by their kind
        while( events.hasEvents() ) {
            // Event values map 1 to startFuse, 2 to activate, 3 to explode and 5 to reset; any
            // other value is drained and ignored. The value is cast and unboxed, so it must be a
            // non-null Integer.
            switch( ( Integer ) events.pollEvent().getValue() ) {
                case 1:
                    this.startFuse();break;
                case 2:
                    this.activate();break;
                case 3:
                    this.explode();break;
                case 5:
                    this.reset();break;
            }
        }
    }
    
    /**
     * Creates the models.
     */
    public void onLoad() {
        // The actors are created here, so activate, explode, reset and onExit depend on onLoad
        // having run first.
        solidActor = new PlacedNode( super.getContext(), descriptor,
                                     solidModel, solidPath );
        this.addGraphicActor( solidActor );
        
        armedActor = new PlacedNode( super.getContext(), descriptor,
                                     armedModel, armedPath );
        this.addGraphicActor( armedActor );
        // Only the solid model shows after loading; activate swaps it for the armed one.
        armedActor.setEnabled( false );
        
        effects = new EmitterEffect( super.getContext(), effectName,
                                     descriptor );
        this.addGraphicActor( effects );
        this.addGraphicEntry( "particles", effects );
        // Particles stay off until reset enables them.
        effects.setEnabled( false );
    }


    /**
     * Register all actors with the spatial partitioning system.
     */
    public void onExit() {
        // One spatial element, sized from the solid mesh radius, is shared by both models.
        SteeredForce spatial = new SteeredForce( super.getContext(), descriptor,
                                                 solidActor.getMeshRadius(),
                                                 false );
        this.addOctreeElement( spatial, "actors" );
        this.attachRunning( solidActor, spatial );
        this.attachRunning( armedActor, spatial );
    }


    public void onUpdate() {
    }
    
    
    public void onEnter() {
        // explosionEffect is only created when the role is running at this point, so startFuse,
        // explode and reset check isRunning again before touching it.
        if( role.isRunning() ) {
            // Fuse radius.
            explosionEffect
                    = new ActorStateNode( super.getContext(), descriptor,
                                          null, radius,
                                          "mine_effect", role );
            this.addBehaviour( explosionEffect );
            explosionEffect.setRadius( radius );
        }

        // Actual explosion.
        explosion
           = new RoleNode( super.getContext(), descriptor, 
                           explosionModel, "mine", role );
        this.addBehaviour( explosion );
        this.addNamedBehaviour( "mine", explosion );
    }

    public void onEnter2() {
    }

    public void onTick() {
    }

    public void onLeave() {
    }
}
