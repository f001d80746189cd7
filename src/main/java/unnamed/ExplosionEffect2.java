/*
 * Sets up a ship explosion particle effect over a copy of the exploding ship's rigid body, and
 * reacts afterwards to its destruction events. The constructor picks size and renderer name by
 * whether the supplier is alive, and copies the primary body's state into a frozen, collidable
 * transform. If the supplier is dead and within 500 units of the actors root, it also triggers a
 * screen flash. Each render call drains the events from the RaceProperties subscription, and every
 * true "destroyed_vis" event queues several ShipPieceExplosion renderers with the graphic manager.
 */
package unnamed;

import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;
import elmeno.server.maths.Vector3D;

/**
 * Ship explosion particle effect. Flashes when the explosion is close to the actors and spawns
 * ship piece explosions when the ship is visibly destroyed.
 *
 */
public class ExplosionEffect2 extends ProximityScaler {

    public ExplosionEffect2( VfsManager ctx, PropertySupplier supplier ) {
        // An alive supplier gets size -1 and renderer name "ship_explo_renderer_rb"; a dead one
        // gets size 10 and the same name with "_shadow" appended.
        super( ctx, EXPLOSION_EFFECT_PATH, PARTICLE_PATHS, DEFAULT_SIZE, false,
                supplier.isAlive() ? -1 : DEFAULT_SIZE,  DEFAULT_RANGE, DEFAULT_SPEED, SHIP_EXPLO_RENDERER_NAME +
                (supplier.isAlive() ? "" : "_shadow") );
        // The supplier must provide a RigidBodyResetProperty, and its primary body is the source
        // of the state copied below.
        RigidBodyResetProperty rbrp = (RigidBodyResetProperty)supplier.getProperty(
                RigidBodyResetProperty.class );
        PhysicalBody src = rbrp.getPrimary();
        this.supplier = supplier;
        eventBox.subscribeTo( supplier.getProperty( RaceProperties.class ));
        // Both variable sets are filled from the primary's current variables, so they start out
        // equal.
        transform.getVariables().copyFrom( src.getVariables() );
        transform.getSecondaryVariables().copyFrom( src.getVariables() );
        transform.setConstants( src.getConstants() );
        if( ! supplier.isAlive()) {
        	Vector3D center = new Vector3D();
        	Vector3D velocity = new Vector3D();
            transform.getPosition( center );
            transform.getVelocity( velocity );
        }
        transform.setCollidable( true );
        transform.setFrozen( true );
        transform.setActive( true );
        SafeFileSystem u = getContext().getServices();
        SceneManager sceneManager = (SceneManager)u.
        getNodeValue( "/elmeno/manager/scene_manager" );
        SceneRenderer actorRoot = (SceneRenderer)sceneManager.
                getEntry( "actors" );
        // com becomes the actors-root position minus the effect's position, and its length is the
        // distance used for the flash test below.
        Vector3D com = new Vector3D();
        Vector3D position = new Vector3D();
        actorRoot.getPosition( com );
        transform.getPosition( position );
        com.subtract( position );
        float dist = com.length();
        if( ! supplier.isAlive() && dist < 500 ) {
        	FlashScreen flashServer = (FlashScreen)u.
            getNodeValue( "/sys/server/flash" );
        	// Flashes around the transform with radius 200 and intensity 1, using the quarter and
        	// half scale values as the last two arguments.
        	flashServer.flash( transform, FLASH_RADIUS, FLASH_INTENSITY,
        			0.627451f, 0.5882353f, 1f, 1f, QUARTER_SCALE, HALF_SCALE  );
        }
    }


    public void render( SceneRenderer parentRenderer ) {
        super.render( parentRenderer );
        if( ! supplier.isAlive() ) {
        	Vector3D center = new Vector3D();
            Vector3D velocity = new Vector3D();
            transform.getPosition( center );
            transform.getVelocity( velocity );
        }
        // Every queued event is consumed each frame, and events other than a true "destroyed_vis"
        // are dropped.
        while(eventBox.hasEvents()) {
            PropertyEvent event = eventBox.pollEvent();
            if( event.getName().equals( "destroyed_vis" )
            && ((Boolean)event.getValue()).booleanValue() ) {
            	GraphicManager graphicManager = (GraphicManager)getContext().
            	getServices().getNodeValue( "/elmeno/manager/graphic_manager" );
            	// Math.random() lies in [0,1), so 4 times it truncates to 0 through 3 and count
            	// ranges from 2 to 5.
            	int count = 2 + (int)(4 * Math.random() );
            	for( int i=0; i<count;i++ ) {
            		ShipPieceExplosion explosion = new ShipPieceExplosion( getContext(), transform,
            				supplier.isAlive() );
            		graphicManager.queueRenderer( explosion );
            	}
            }
        }

    }


    private PropertySupplier supplier;
    /**
     * Subscribed to the supplier's RaceProperties in the constructor, and drained in render.
     */
    private PropertyEventBox eventBox = new PropertyEventBox();
    private static final String SHIP_EXPLO_RENDERER_NAME = "ship_explo_renderer_rb";

    public static final String EXPLOSION_EFFECT_PATH = "data/scripts/particles/explosed.psys";
    public static final String PARTICLE_PATHS[] = new String[] { "main/pe", "main/node/pe", "main/spark/pe" };
    public static final float DEFAULT_SPEED = 0.1f, DEFAULT_RANGE = 200f, DEFAULT_SIZE = 10;
    private static final float MAX_FLASH_DISTANCE = 500, FLASH_RADIUS = 200, FLASH_INTENSITY = 1.0f;
    private static final int FULL_ALPHA = 0xFF, HALF_ALPHA = 0xA0, EFFECT_DURATION = 150;
    private static final float QUARTER_SCALE = 0.25f, UNIT_SCALE = 1, HALF_SCALE = 0.5f;
}
