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

        NKernelServer lKernel = (NKernelServer)this.getContext().getServices().getNodeValue( "/sys/nebula/kernel" );

        NFileServer2 lServer = NFileServer2.c( lKernel.b( "/sys/servers/file2" ) );
        this.collideServer  = NCollideServer.c( lKernel.b( "/sys/servers/collide" ) );

        this.collideContext = this.collideServer.r();

        assert this.collideContext != null;

        if ( aShapePath == null )
        {
            this.radius = aRadius ;
        } 
        else 
        {
            this.collideShape = this.collideServer.a( aShapePath );
            if ( !this.collideShape.b() )
            {
                this.collideShape.a( lServer , aShapePath );
            }

            this.radius = this.collideShape.d();
        }

        this.collideObject = this.collideContext.b();
        this.collideObject.b( this.collideServer.c( aCollideClass ) );
        if( this.collideShape != null )
        {
            this.collideObject.a( this.collideShape );
        }
        this.collideObject.a( this.radius );
        this.collideObject.a( this );

        // Mise en place dans l'arbre de collision.
        this.register();

    }


    protected void register()
    {
        if( !this.registered )
        {
            this.collideContext.c( this.collideObject );
            this.registered = true;
        }
    }

    protected void unregister()
    {
        if( this.registered )
        {
            this.collideContext.b( this.collideObject );
            this.registered = false;
        }
    }


    /* 
     * Autres méthodes 
     */

    public void setRadius( float aRadius )
    {
        this.collideObject.a( aRadius );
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
        return this.collideObject.k();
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
            this.collideServer.a( this.collideShape );
        }
        this.collideContext.a( this.collideObject );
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
