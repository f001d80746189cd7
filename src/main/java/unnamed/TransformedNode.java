/*
 * Sound node drawn at a fixed offset from its body. onInitScripts turns the given world-space
 * offset into body-local coordinates using the body's pose at that moment. render rotates the
 * offset back by the current orientation, adds the current position and places the actor node
 * there each frame.
 */
package unnamed;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class TransformedNode extends SoundNode
{
    public TransformedNode( VfsManager  aContext , Vector3D aOffset , PropertySupplier aSupplier ,
                            String aSource , String aHandle , float aVolume , float aFade ,
                            float aMinDistance , float aMaxDistance , boolean aHoldLast )
    {
        super( aContext, aSupplier  , aSource , aHandle , aVolume , aFade , aMinDistance , aMaxDistance , aHoldLast );

        this.localOffset    = new Vector3D( aOffset );
    }


    public void onInitScripts()
    {
        super.onInitScripts();
        Matrix3D lViewMat = new Matrix3D();
        this.body.getOrientation( lViewMat );
        // For a rotation matrix the transpose is its inverse, taking world directions into body
        // space.
        lViewMat.transpose();
        Vector3D lSourceOffset = new Vector3D( this.localOffset );
        this.body.getPosition( TransformedNode.scratchVector );
        lSourceOffset.subtract( TransformedNode.scratchVector );
        this.localOffset.transform( lViewMat , lSourceOffset );
        // render writes into this matrix, so onInitScripts must run before the first render.
        this.transform = actorNode.getMatrix();
    }


    public void render( SceneRenderer aRenderer )
    {
        this.body.getOrientation( TransformedNode.scratchMatrix );
        this.transformedOffset.transform( TransformedNode.scratchMatrix , this.localOffset );
        this.body.getPosition( TransformedNode.scratchVector );
        this.transformedOffset.add( TransformedNode.scratchVector );
        // Identity rotation with a z scale of 4 and the world offset as translation.
        this.transform.setValues( 1.0f , 0.0f , 0.0f , 0.0f ,
                                                 0.0f , 1.0f , 0.0f , 0.0f ,
                                                 0.0f , 0.0f , 4.0f , 0.0f ,
                                                this.transformedOffset.xComponent , this.transformedOffset.yComponent , this.transformedOffset.zComponent , 1.0f );
        aRenderer.addNode( this.actorNode );
    }


    public void onRelease()
    {
    }


    public void load()
    {
    }


    public void unload()
    {
    }


    private Vector3D  localOffset;

    private Vector3D transformedOffset = new Vector3D();

    /**
     * Shared by every instance; each method fills and reads them within a single call.
     */
    private static Vector3D scratchVector   = new Vector3D();
    private static Matrix3D scratchMatrix = new Matrix3D();
}
