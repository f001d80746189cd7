/*
 * Keeps a collision shape following a ProjectileActor. onStart places the shape at the actor's
 * launch position with its current orientation, and each onUpdate copies the actor's latest
 * orientation and position into a 4x4 transform. Both then pass that transform to the collision
 * object, stamped with the time server's total seconds. position trails offset by one update, and
 * onStop releases the transform after the base class stops.
 */
package unnamed;

import n4java.Matrix44;

import elmeno.role.Role;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

/**
 * A physics object whose transform is bound to a ProjectileActor.
 *
 */
public class RoleBoundModel extends CollidableObject {
    public RoleBoundModel(VfsManager context, ProjectileActor boundTo, String itemName, String phyName, Role toIgnore) {
        super(context, itemName, phyName, 1);
        this.source = boundTo;
        transform = new Matrix44();
        setSecondaryRole(toIgnore);
        setPrimaryRole(toIgnore);

        // The time server is looked up once here, so every later transform update reads its clock
        // without another lookup.
        timeSource = (TimeServer)getContext().getServices().getNodeValue("/sys/servers/time");
    }
    
    public void onStart() {
        Matrix3D sourceMat = source.getTransform();
        Vector3D sourcePos = source.getLaunchPosition();
        
        position.set (source.getLaunchPosition());
        offset.set (source.getLaunchPosition());
        // Each column of the source's 3x3 rotation becomes a row here, the fourth column stays
        // zero, and the launch position fills the fourth row as the translation.
        transform.setValues(
            sourceMat.m00, sourceMat.m10, sourceMat.m20, 0,      
            sourceMat.m01, sourceMat.m11, sourceMat.m21, 0,      
            sourceMat.m02, sourceMat.m12, sourceMat.m22, 0,      
            sourcePos.xComponent, sourcePos.yComponent, sourcePos.zComponent,1
        );
        collideObject.updateTransform(timeSource.getTotalSeconds(), transform);
    }
    
    public void onUpdate() {
        // Copied before offset is overwritten, so position ends up holding the actor's position
        // from the previous update.
        position.set(offset);
        source.getOrientation(defaultMatrix);
        source.getPosition(offset);
        transform.setValues(
            defaultMatrix.m00, defaultMatrix.m10, defaultMatrix.m20, 0,      
            defaultMatrix.m01, defaultMatrix.m11, defaultMatrix.m21, 0,      
            defaultMatrix.m02, defaultMatrix.m12, defaultMatrix.m22, 0,      
            offset.xComponent, offset.yComponent, offset.zComponent,1
        );
        collideObject.updateTransform(timeSource.getTotalSeconds(), transform);
    }
    
    public void onStop() {
        super.onStop();
        transform.release();
    }
    
    /**
     * Indicates whether the source is visible.
     *
     * @return true if the source object is visible
     *         (stopped: its hit is counted, CollisionResolver and MineCollisionRule count one per shot)
     */
    public boolean isSourceVisible() {
        return source.isStopped();
    }
    
    /**
     * Refreshes the source object.
     */
    public void refreshSource() {
        source.stop();
    }
    
    public ProjectileActor getSource() {
        return source;
    }
    
    public Vector3D getOffset() {
        return offset;
    }

    public Vector3D getPosition() {
        return position;
    }

    private ProjectileActor source;
    private Matrix44 transform;
    private TimeServer timeSource;
    
    private Vector3D position = new Vector3D();
    
    private Vector3D offset = new Vector3D();
    
    /**
     * Static, so it is shared by every instance; it is filled just before use in onUpdate and
     * holds no meaning between calls.
     */
    private static Matrix3D defaultMatrix = new Matrix3D();
}
