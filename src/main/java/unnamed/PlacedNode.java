/*
 * A scene node whose transform is rebuilt from its owner's physical body at each render.
 * onInitScripts fetches the body from the owner's RigidBodyResetProperty and takes the actor
 * node's matrix, so it must run before render. render reads orientation and position (or, once,
 * the transform given to the constructor) and takes scale from the body. It writes them into the
 * actor node and its matrix, then adds the node to the renderer. The static scratch vector and
 * matrix are shared by all instances.
 */
package unnamed;

import n4java.Matrix44;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

/**
* Represents a node that is placed within the scene from the physical body
* of its owner each time it is rendered.
*/
public class PlacedNode extends AbstractPropertyNode
{
    protected String scriptName2;

    protected Matrix44 transform;

    protected PhysicalBody node, auxNode;

    private Matrix3D initialRotation = new Matrix3D();
    private Vector3D initialPosition = new Vector3D();
    private boolean hasInitialTransform = false;

    private static Vector3D currentPosition = new Vector3D();
    private static Vector3D scratchPosition = new Vector3D();
    private static Matrix3D currentRotation = new Matrix3D();


    public PlacedNode(VfsManager baseContext, PropertySupplier owner, String createFileName, String scriptFileName)
    {
        super(baseContext, owner, scriptFileName, createFileName);
        this.scriptName2 = createFileName;
    }


    public PlacedNode(VfsManager baseContext, PropertySupplier owner, 
                      String createFileName, String scriptFileName,
                      Vector3D position, Matrix3D rotation)
    {
        this(baseContext, owner, createFileName, scriptFileName);

        initialPosition.set(position);
        initialRotation.copyFrom(rotation);

        hasInitialTransform = true;
    }


	public void onInitScripts()
    {
        // get the physical body of the owner
        node = ((RigidBodyResetProperty)properties.getProperty(RigidBodyResetProperty.class)).getPrimary();

        assert(node != null);

        transform = actorNode.getMatrix();
        actorNode.setActive(true);
    }


    public void render(SceneRenderer renderer)
    {
        // The constructor transform is used for the first render only; clearing the flag makes
        // later renders follow the body.
        if (hasInitialTransform)
        {
            hasInitialTransform = false;
            currentRotation = initialRotation;
            currentPosition = initialPosition;
        }
        else
        {
            // position and orient the object
            setNodeRotation(currentRotation);
            setNodePosition(currentPosition);
        }
        // but scale it using the physics
        setNodeScale(scratchPosition);

        actorNode.setScale(scratchPosition.xComponent, scratchPosition.yComponent, scratchPosition.zComponent);

        // build the final matrix
        transform.setValues(currentRotation.m00, currentRotation.m10, currentRotation.m20, 0.f,
                                 currentRotation.m01, currentRotation.m11, currentRotation.m21, 0.f,
                                 currentRotation.m02, currentRotation.m12, currentRotation.m22, 0.f,
                                 currentPosition.xComponent, currentPosition.yComponent, currentPosition.zComponent, 1.f);

        renderer.addNode(actorNode);
    }


    /**
     * Each setNode helper fills the given output object from the body rather than changing the
     * node; subclasses can override them to take the transform from elsewhere.
     */
    protected void setNodePosition(Vector3D position)
    {
        node.getPosition(position);
    }


    protected void setNodeRotation(Matrix3D rotation)
    {
        node.getOrientation(rotation);
    }


    protected void setNodeScale(Vector3D scale)
    {
        node.getScale(scale);
    }


    public void onRelease() {}


    public void load()
    {
        actorNode.release();
    }


    public void unload()
    {
    }
}
