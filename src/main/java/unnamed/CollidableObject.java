/*
 * Base behaviour that owns one collision object in the collide server's default context. The
 * constructor builds the object from either a loaded shape or a fixed radius and registers it at
 * once. The registered flag makes register and unregister each act only when the state actually
 * changes. After onStop releases the shape and object, getCollideObject returns null and setRadius
 * and getReports must not be called.
 */
package unnamed;

import n4java.NCollideContext;
import n4java.NCollideObject;
import n4java.NCollideReport;
import n4java.NCollideServer;
import n4java.NCollideShape;
import n4java.NFileServer2;
import n4java.NKernelServer;

public abstract class CollidableObject extends Behaviour
{
    /* Constructor. */
    public CollidableObject( VfsManager aContext ,
                             String aCollideClass ,
                             String aShapePath ,
                             float aRadius )
    {
        // Appel au constructeur de la classe ancêtre.
        super( aContext );

        // Servers are reached through the kernel node in the services tree, so that node must
        // exist before any subclass is constructed.
        NKernelServer lKernel = (NKernelServer)this.getContext().getServices().getNodeValue( "/sys/nebula/kernel" );

        NFileServer2 lServer = NFileServer2.cast( lKernel.lookup( "/sys/servers/file2" ) );
        this.collideServer  = NCollideServer.cast( lKernel.lookup( "/sys/servers/collide" ) );

        this.collideContext = this.collideServer.getDefaultContext();

        assert this.collideContext != null;

        // When a shape path is given, aRadius is ignored and the radius comes from the shape.
        if ( aShapePath == null )
        {
            this.radius = aRadius ;
        } 
        else 
        {
            this.collideShape = this.collideServer.createShape( aShapePath );
            // Loading is skipped when createShape returns a shape that is already initialized.
            if ( !this.collideShape.isInitialized() )
            {
                this.collideShape.load( lServer , aShapePath );
            }

            this.radius = this.collideShape.getRadius();
        }

        this.collideObject = this.collideContext.newObject();
        this.collideObject.setCollClass( this.collideServer.queryCollClass( aCollideClass ) );
        if( this.collideShape != null )
        {
            this.collideObject.setShape( this.collideShape );
        }
        this.collideObject.setRadius( this.radius );
        this.collideObject.setBehaviour( this );

        // Mise en place dans l'arbre de collision.
        this.register();

    }


    protected void register()
    {
        if( !this.registered )
        {
            this.collideContext.addObject( this.collideObject );
            this.registered = true;
        }
    }

    protected void unregister()
    {
        if( this.registered )
        {
            this.collideContext.removeObject( this.collideObject );
            this.registered = false;
        }
    }


    /* 
     * Autres méthodes 
     */

    public void setRadius( float aRadius )
    {
        // Only the collision object's radius changes; the radius field, and so getRadius, keep the
        // constructor value.
        this.collideObject.setRadius( aRadius );
    }


    public boolean isRegistered()
    {
        return this.registered;
    }


    public float getRadius()
    {
        return this.radius;
    }


    public NCollideReport[] getReports()
    {
        return this.collideObject.getReports();
    }


    public NCollideObject getCollideObject()
    {
        return this.collideObject;
    }


    /*** Herited methods ***/

    abstract public void onStart();
    abstract public void onUpdate();

    public void onStop()
    {
        // Libération des objets N4
        if ( this.collideShape != null )
        {
            this.collideServer.releaseShape( this.collideShape );
        }
        // Nulling the field makes later use fail immediately instead of reaching a released
        // object.
        this.collideContext.releaseObject( this.collideObject );
        this.collideObject = null;
    }
    


    /* Instance variables */

    protected NCollideObject   collideObject;

    private NCollideContext    collideContext;

    private NCollideServer     collideServer;

    private NCollideShape      collideShape;

    protected float             radius;

    private boolean           registered = false;  // Is this object registered in the collision tree.
}
