/*
 * Builds a projectile as a hidden, non-colliding, inactive rigid body, with a velocity taken from
 * its orientation and speed, and keeps the launch position and orientation in its own fields.
 * activate attaches a reset property to the body, and initialize resets the body and passes it to
 * the ship environment's collide. update treats lifeTime as an absolute deadline on the time
 * server's clock. Position, orientation and impulse calls pass straight through to the body.
 */
package unnamed;

import elmeno.role.application.SubActor;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;
import elmeno.server.physics.AbstractRigidBodyVar;

public class ProjectileActor extends SubActor {
    
    private static final String RIGID_BODY_NAME = "proj_rb";
    private Vector3D launchPosition = new Vector3D();
    private Vector3D force = new Vector3D();
    private Matrix3D transform = new Matrix3D();
    private PhysicalBody body;
    private double lifeTime;
    private boolean started = false;
    private boolean finished;
    private TimedSimulation physicsServer;
    private TimeServer timeServer;
    
    public ProjectileActor(VfsManager game, Vector3D position, Matrix3D orientation, Vector3D launchPosition, Matrix3D launchOrientation, float speed, double lifeTime, boolean finished) {
        super(game);
        body = new PhysicalBody(game, RIGID_BODY_NAME);
        SafeFileSystem server = game.getServices();
        
        // Both servers are looked up by path once here; if a node holds another type, the cast
        // throws ClassCastException during construction.
        physicsServer = (TimedSimulation)server.getNodeValue("/sys/servers/physicalserver");
        timeServer = (TimeServer)server.getNodeValue("/sys/servers/time");
        
        AbstractRigidBodyVar var = body.getVariables();
        var.setPosition(position);

        var.setOrientation(orientation);
        // Launch along the negated third column of the orientation.
        orientation.getColumn2(force);
        force.negate();
        force.scale(speed);
        // Example: a third column of (0,0,1) at speed 5 gives a velocity of (0,0,-5).
        var.setVelocity(force);

        body.setDirty(true);
        body.setFrozen(false);
        body.setVisible(false);
        body.setCollidable(false);
        body.setActive(false);
        
        this.lifeTime = lifeTime;
        
        transform.copyFrom(launchOrientation);
        this.launchPosition.set(launchPosition);
        this.finished = finished;
    }

    public boolean isFinished()
    {
        return finished;
    }
    
    public void activate()
    {
        addProperty(new RigidBodyResetProperty(body, body));
    }
    
    public void onMessage(Object message)
    {
        // Messages are ignored.
    }
    
    public void update() {
        // lifeTime is compared with total elapsed seconds, not with the time since launch: with
        // lifeTime 12.0 and a clock at 12.5, stop runs, and it runs again on every later update.
        if ((lifeTime) < timeServer.getTotalSeconds())
        {
            stop();
        }
    }
    
    public void initialize() {
    
        body.reset();
        // from its launch the shot flies in the ships' environment (reset takes a body out of it)
        ((PhysicsEnvironment)getContext().getServices().getNodeValue("/elmeno/physicsData/environment/ship_environment")).collide(body);
    }
    
	public void getPosition(Vector3D position) {
        body.getPosition(position);
    }
    
    
    public void getOrientation(Matrix3D orientation) {
        body.getOrientation(orientation);
    }
    
    public void applyForce(Vector3D impulse) {
        body.applyImpulse(impulse);
    }
    
    /**
     * Returns the field itself, so changes the caller makes alter this actor's stored launch data.
     */
    public Vector3D getLaunchPosition()
    {
        return launchPosition;
    }
    
    public Matrix3D getTransform()
    {
        return transform;
    }
    
}
