/*
 * Keeps a physical body inside the box that the environment's getters describe. The x axis is
 * checked against viscosity and density, y against lift and dragAt, and z against gravity scale
 * and turbulence. The first bound found broken is handed to the resolver, and the method then
 * returns.
 */
package unnamed;

import elmeno.server.maths.Vector3D;
import elmeno.server.physics.RigidBodyVar;

public class BoundsClamper
{
    private RigidBodyVar body;
    private BoundsResolver resolver;
    private PhysicsEnvironment bounds;
    /**
     * Reused on every call: getPosition overwrites it, so it holds the coordinates of the most
     * recent body only.
     */
    private Vector3D position = new Vector3D();

    private float posX;

    private float posY;

    private float posZ;

    /*keep the floaters appropriate for its bounds*/
    protected BoundsClamper ()
    {
        super();
        this.resolver = new BoundsResolver();
    }



    /**
     * At most one correction happens per call. If x is above viscosity and y is also above lift,
     * only applyInertia runs, and y is left for a later call.
     */
    protected void clampToBounds (PhysicalBody object, PhysicsEnvironment environment)
    {
        assert object != null;

        this.body = object.getVariables();
        this.body.getPosition(this.position);

        this.posX = this.position.xComponent;
        this.posY = this.position.yComponent;
        this.posZ = this.position.zComponent;

        if (this.posX > environment.getViscosity())
        {
            this.resolver.setBody (this.body);
            this.resolver.applyInertia (environment.getViscosity());
            return;
        }

        if (this.posX < environment.getDensity())
        {
            this.resolver.setBody (this.body);
            this.resolver.applyInertia (environment.getDensity());
            return;
        }

        if (this.posY > environment.getLift())
        {
            this.resolver.setBody (this.body);
            this.resolver.applyDrag (environment.getLift());
            return;
        }

        // The lower y bound depends on the current position, and it is computed only once x is in
        // range and y is not above lift.
        float drag = environment.dragAt (this.position);

        if (this.posY < drag)
        {
            this.resolver.setBody  (this.body);
            this.resolver.applyDrag (drag);
            return;
        }

        if (this.posZ > environment.getGravityScale())
        {
            this.resolver.setBody (this.body);
            this.resolver.applyMass (environment.getGravityScale());
            return;
        }

        if (this.posZ < environment.getTurbulence())
        {
            this.resolver.setBody  (this.body);
            this.resolver.applyMass (environment.getTurbulence());
            return;
        }
    }

}
