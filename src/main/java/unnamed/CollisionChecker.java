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
    private String                      groupName;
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
        tectonicus      = NTectonicusServer.c( ( ( NKernelServer )context.getServices()
                                                    .getNodeValue( "/sys/nebula/kernel" ) )
                                                  .b( "/sys/servers/tectonicus" ) );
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

        if (  obstacles == null
              ||
                    obstacles.isEmpty() )
            return;
        
        ArrayList terrain         = collideManager.getGroup( "terrain" );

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
            
            final Role role          = object.getRole();
            
            final Destructible destructible = ( ( Destructible )role );
            
            final PhysicsActor actor = destructible
                    .getPhysicsActor();
            
            if ( actor == null )
                continue;
            
            // refresh the position
            actor.setPosition( tempVector );
            origin.a( tempVector.xComponent,
                      tempVector.yComponent,
                      tempVector.zComponent );
            
            tectonicus.a
                ( origin, direction, destructible.getRayLength() );
            float distance  = tectonicus
                    .a( direction );
            tectonicus.a( direction, endPoint );
            tectonicus.b( direction, direction );
            
            // check if a collision happens
            if (  distance < 0
                  &&
                        tectonicus.b( direction ) != 0 )
            {
                final RoleInteraction ri= new RoleInteraction
                    ( "Collision",
                      new BoundingBox( direction.e(),
                                       direction.b(),
                                       direction.g(),
                                       distance,
                                       endPoint.e(),
                                       endPoint.b(),
                                       endPoint.g() ),
                      terrainRole,
                      role );

                events.add( ri );
            }
        }
    }
    
    protected void finalize() throws Throwable
    {
        origin.h();
        direction.h();
        endPoint.h();
        
        super.finalize();
    }
}
