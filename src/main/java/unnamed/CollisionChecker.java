/*
 * Tests each registered member of one collide-manager group against the terrain through the
 * tectonicus server, and adds a "Collision" RoleInteraction to the caller's list for each member
 * found below the surface. The constructor resolves the tectonicus server once. handleCollisions
 * then moves each object's position through the shared static tempVector into the per-instance
 * origin, direction and endPoint scratch vectors, which every object overwrites in turn. finalize
 * disposes those three vectors.
 */
package unnamed;

import java.util.ArrayList;

import n4java.NKernelServer;
import n4java.NTectonicusServer;
import n4java.Vector3;

import elmeno.role.Role;
import elmeno.role.RoleInteraction;
import elmeno.role.application.Destructible;
import elmeno.server.maths.Vector3D;

/**
 * A collision actor performing collisions against the terrain.
 */
public class CollisionChecker extends CollisionActor
{
    //~ Static/instance variables .............................................
    
    // for tectonicus interfacing
    private NTectonicusServer           tectonicus;
    /**
     * Name of the collide-manager group whose members are tested; it is fixed by the constructor.
     */
    private String                      groupName;
    /**
     * Scratch vectors overwritten for every tested object, so no value carries over from one
     * object to the next.
     */
    private Vector3                     origin      = new Vector3();
    private Vector3                     direction   = new Vector3();
    private Vector3                     endPoint    = new Vector3();
    // to hold information coming out of the collision
    private static Vector3D             tempVector  = new Vector3D();
    
    //~ Constructors ..........................................................
    
    public CollisionChecker( VfsManager context, String groupName )
    {
        super( context );
        
        this.groupName  = groupName;
        // Finds the kernel at /sys/nebula/kernel in the services tree and the tectonicus server
        // below it; both casts assume these nodes exist.
        tectonicus      = NTectonicusServer.cast( ( ( NKernelServer )context.getServices()
                                                    .getNodeValue( "/sys/nebula/kernel" ) )
                                                  .lookup( "/sys/servers/tectonicus" ) );
    }
    
    //~ Methods ...............................................................
    
    /**
     * Adds a collision interaction for each registered object of the group
     * that hits the terrain.
     */
    public void handleCollisions( ArrayList events )
    {
        // get all the items to be tested against the terrain
        ArrayList               obstacles       = collideManager.getGroup( groupName );

        // A missing or empty group returns before the terrain group is looked up, leaving the list
        // untouched.
        if (  obstacles == null
              ||
                    obstacles.isEmpty() )
            return;
        
        ArrayList terrain         = collideManager.getGroup( "terrain" );

        // Without a terrain item there is no terrain role to put into an interaction, so nothing
        // is added.
        if (  terrain == null
              ||
                    terrain.isEmpty() )
            return;
        
        // the first terrain item supplies the terrain role
        final Role terrainRole= ( ( Behaviour )terrain.get( 0 ) )
                .getPrimaryRole();
        
        for ( int i = 0; i < obstacles.size(); i++ )
        {
            final CollidableObject   object  = ( CollidableObject )
                    obstacles.get( i );
            
            if ( !object.isRegistered() )
                continue;
            
            final Role role          = object.getSecondaryRole();
            
            // The cast assumes every secondary role in the group is a Destructible; any other role
            // throws ClassCastException.
            final Destructible destructible = ( ( Destructible )role );
            
            final PhysicalBody actor = destructible
                    .getBody();
            
            // Objects whose role has no body are skipped.
            if ( actor == null )
                continue;
            
            // refresh the position
            actor.getPosition( tempVector );
            origin.set( tempVector.xComponent,
                      tempVector.yComponent,
                      tempVector.zComponent );
            
            // The following calls all pass direction, and retrieveNormal gives it as both
            // arguments, so that call comes after the height and surface-position reads that use
            // it.
            tectonicus.getLowestPoint
                ( origin, direction, object.getRadius() );
            float distance  = tectonicus
                    .retrieveHeight( direction );
            tectonicus.retrieveSurfacePos( direction, endPoint );
            tectonicus.retrieveNormal( direction, direction );
            
            // check if a collision happens
            if (  distance < 0
                  &&
                        tectonicus.retrieveTerrainHeight( direction ) != 0 )
            {
                // The box takes its first three values from direction, then distance, then
                // endPoint; for example a distance of -0.3 puts -0.3 in the fourth slot. The
                // terrain role goes first and the object's role second.
                final RoleInteraction ri= new RoleInteraction
                    ( "Collision",
                      new BoundingBox( direction.getX(),
                                       direction.getY(),
                                       direction.getZ(),
                                       distance,
                                       endPoint.getX(),
                                       endPoint.getY(),
                                       endPoint.getZ() ),
                      terrainRole,
                      role );

                // The list is only appended to here, never cleared.
                events.add( ri );
            }
        }
    }
    
    /**
     * Only the three per-instance vectors are disposed; the static tempVector is kept.
     */
    protected void finalize() throws Throwable
    {
        origin.dispose();
        direction.dispose();
        endPoint.dispose();
        
        super.finalize();
    }
}
