/*
 * Turns one detected contact between two behaviours into a physical response and, in most cases,
 * an interaction record appended to the caller's list. onCollision picks a path by the kind of
 * behaviourA: a RoleBoundModel whose source is not visible reports a weapon hit; an ActorStateNode
 * is released or deactivated by its mode, and in mode 2 it reports a mine hit; any other behaviour
 * is treated as a Destructor hitting a Destructible. On that last path the contact point is
 * computed, and a ship collision also gets an elastic velocity response. The vector fields are
 * scratch space that every call overwrites instead of allocating new vectors.
 */
package unnamed;

import java.util.ArrayList;

import n4java.NCollideObject;
import n4java.Vector3;

import elmeno.interact.data.CollisionInteractionData;
import elmeno.interact.data.MineInteractionData;
import elmeno.interact.data.WeaponInteractionData;
import elmeno.role.Role;
import elmeno.role.RoleInteraction;
import elmeno.role.application.Destructible;
import elmeno.role.application.Destructor;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

/**
 * Modelling the physics of objects colliding. 
 *
 */
public class CollisionResolver extends CollisionHandler {

    public CollisionResolver(VfsManager ctx, String name) {
        super(ctx, name);
    }

    /**
     * Appends at most one RoleInteraction to collisions; pA and pB are the contact points reported
     * for A and B, and they are copied into Vector3D values before use.
     */
    protected void onCollision(ArrayList collisions, Behaviour behaviourA,
            Behaviour behaviourB, Role own, Role oth, Vector3 pA,
            Vector3 pB) {
        Vector3D correction = null;
        RoleInteraction interaction = null;
        if(behaviourA instanceof RoleBoundModel) {
            RoleBoundModel rbm = (RoleBoundModel)behaviourA;
            // The weapon interaction is only built while the source is not visible, and
            // refreshSource runs before it is added.
            if( !rbm.isSourceVisible() ) {
                rbm.refreshSource();
                interaction = new RoleInteraction(
                        "Collision",
                        new WeaponInteractionData(
                                new Vector3D( pA.getX(), pA.getY(), pA.getZ()),
                                new Vector3D( pB.getX(), pB.getY(), pB.getZ())),
                                own, oth);
                collisions.add( interaction );
            }
        } else if( behaviourA instanceof ActorStateNode ) {
            ActorStateNode asn = (ActorStateNode)behaviourA;
            // Mode 1 always releases the node. Mode 0 releases unless both secondary roles are
            // running. Mode 2 deactivates without releasing and reports a mine at the node's
            // position. Any other mode does nothing.
            if( asn.getMode() == 1 ||
                    (asn.getMode() == 0 && !(asn.getSecondaryRole().isRunning() &&
                    behaviourB.getSecondaryRole().isRunning()) ) ) {
                asn.release();
                asn.setActive2( false );
            } else if( asn.getMode() == 2 ) {
                asn.setActive2( false );
                collisions.add( new RoleInteraction(
                        "Collision", new MineInteractionData(
                                asn.getPosition()), own, oth));
            }
        } else {
            Vector3D containPointA = new Vector3D(
                    pA.getX(), pA.getY(), pA.getZ());

            Vector3D containPointB = new Vector3D(
                    pB.getX(), pB.getY(), pB.getZ());

            Vector3D collisionPoint = null;

            // These casts assume that every behaviour reaching this branch is a CollidableObject
            // and that own and oth are a Destructor and a Destructible; anything else throws
            // ClassCastException.
            Destructor ssc = (Destructor)own;
            Destructible destructible = (Destructible)oth;

            NCollideObject coA =
                ((CollidableObject)behaviourA).getCollideObject();
            NCollideObject coB = ((CollidableObject)behaviourB).getCollideObject();

            // For a static object, the contact point written by collide into scratchPoint is used
            // unchanged, and correction stays null.
            if( ssc.getType().equals( "static_object") ) {
                coB.collide( coA, pA, pB, scratchPoint );
                collisionPoint = new Vector3D(
                        scratchPoint.getX(), scratchPoint.getY(),
                        scratchPoint.getZ() );
            } else if( ssc.getType().equals( "ship" ) ) {
                // direction from the destructor's center to the destructible's center
                destructible.getBody().getPosition( containPointB );
                // velocityA briefly holds the destructor's position here, so containPointB ends up
                // as the unit vector from the destructor toward the destructible and replaces the
                // copy of pB.
                ssc.getBody().getPosition( velocityA );
                containPointB.subtract( velocityA );
                containPointB.normalize();
                // This test reduces to "not destroyed, or destructor not alive". The result is the
                // midpoint of the contact point and the destructible's position: contact (2,0,0)
                // and position (4,0,0) sum to (6,0,0), and scaling by 0.5 gives (3,0,0).
                if( !destructible.isDestroyed() || (destructible.isDestroyed() &&
                        ! ssc.isAlive() )) {
                    coB.getContact( coA, scratchPoint );
                    collisionPoint = new Vector3D( scratchPoint.getX(),
                            scratchPoint.getY(), scratchPoint.getZ() );
                    destructible.getBody().getPosition( velocityA );
                    collisionPoint.add( velocityA );
                    collisionPoint.scale( BOUNCE_FACTOR );
                }
                // Collision response
                PhysicalBody osA = ssc.getBody();
                PhysicalBody osB = destructible.getBody();
                // velocityA becomes B minus A from the current body velocities, and momentumA
                // becomes the same difference from the secondary variable set; if the current
                // relative speed is already at least the secondary one, the method returns with no
                // response and no interaction.
                osB.getVelocity( velocityA );
                osA.getVelocity( velocityB );
                velocityA.subtract( velocityB );
                osB.getSecondaryVariables().getVelocity( momentumA );
                osA.getSecondaryVariables().getVelocity( momentumB );
                momentumA.subtract( momentumB );

                if( velocityA.length() >= momentumA.length() ) {
                    return;
                }
                float mB = osB.getMass();
                float mA = osA.getMass();
                // These are one-dimensional elastic collision factors, so the new B velocity is
                // keepFactor*vB + transferFactor*vA. With mB=3 and mA=1 both factors are 0.5, and
                // vB=(0,0,0), vA=(4,0,0) give (2,0,0); with equal masses B simply takes A's
                // velocity. A total mass of zero makes both factors non-finite.
                float keepFactor = (mB-mA) / (mB+mA);
                float transferFactor = (2*mA) / (mB+mA);
                // elastic collision: new velocity of B from both velocities and masses
                Vector3D otherVelocity = new Vector3D();
                osA.getVariables().getVelocity( otherVelocity );
                correction = new Vector3D();
                osB.getVariables().getVelocity( correction );
                correction.length();
                correction.scale( keepFactor );
                velocityA.set( otherVelocity );
                velocityA.scale( transferFactor );
                correction.add( velocityA );
                // When a killer is set, the velocity and position are applied directly and no
                // interaction is reported; a destroyed destructible moves its shadow body instead
                // of its main body.
                if( destructible.getKiller() != null ) {
                    osB.setVelocity( correction );
                    if( collisionPoint != null ) {
                        if( !destructible.isDestroyed() ) {
                            osB.setPosition( collisionPoint );
                        } else {
                            destructible.getShadowBody().setPosition( collisionPoint );
                        }
                    }
                    return;
                }
            }

            // Reached for every non-ship type and for ship collisions that have no killer;
            // collisionPoint and correction can each be null here, for example correction on the
            // static path.
            interaction = new RoleInteraction(
                    "Collision",
                    new CollisionInteractionData(
                            containPointA, containPointB,
                            collisionPoint, correction ), own, oth );
            collisions.add( interaction );
        }
    }

    /**
     * Disposes the two n4java scratch vectors before the superclass finalizer runs.
     */
    protected void finalize() throws Throwable {
        scratchPoint.dispose();
        scratchVector.dispose();
        super.finalize();
    }


    /**
     * Receives the contact points written by the NCollideObject collide and getContact calls.
     */
    private Vector3 scratchPoint = new Vector3();
    private Vector3 scratchVector = new Vector3();
    /**
     * Reused for positions as well as velocities inside onCollision, so their contents only have
     * meaning within a single step.
     */
    private Vector3D velocityA = new Vector3D(), momentumA = new Vector3D();
    private Vector3D velocityB = new Vector3D(), momentumB = new Vector3D();
    private Vector3D tempA = new Vector3D(), tempB = new Vector3D(),
            tempC = new Vector3D();
    private Matrix3D rotation = new Matrix3D();

    /**
     * Scaling the sum of the contact point and the body position by 0.5 yields their midpoint.
     */
    public static final float BOUNCE_FACTOR = 0.5f;
}
