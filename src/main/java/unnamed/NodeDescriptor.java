package unnamed;

import elmeno.role.application.SubActor;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;
import elmeno.server.physics.RigidBodyConst;

/**
 * A mine, sub-actor of its MineLauncher. Launched, its fuse (the trigger area of the
 * mine builder) is live after its activation time; triggered (a ship in the trigger
 * area, a shot), it is armed for the countdown time, then it explodes for the
 * explosion time and stops. A mine that lives past its maximum life time
 * explodes. Its MineStateProperty tells the mine builder each state:
 * 1 fuse, 2 armed, 3 exploded. Its body (RigidBodyResetProperty, of the mine's mass)
 * starts where setPlacement puts it.
 */
public class NodeDescriptor extends SubActor
{
    public static final int STATE_LAUNCHED = 0;
    public static final int STATE_FUSE = 1;
    public static final int STATE_ARMED = 2;
    public static final int STATE_EXPLODED = 3;

    private float activationTime;
    private float countdownTime;
    private float maxLifeTime;
    private float exploTime;
    private float mass;
    private float friction;

    private MineStateProperty state = new MineStateProperty();
    private MineProperty events = new MineProperty();
    private TimeServer timeServer;
    private double launchTime = -1;
    private double stateTime;

    private Vector3D position;
    private Matrix3D orientation;
    private Vector3D velocity;
    private PhysicalBody body;

    public NodeDescriptor(VfsManager context, float activationTime, float countdownTime,
                          float maxLifeTime, float exploTime, float mass, float friction)
    {
        super(context);
        this.activationTime = activationTime;
        this.countdownTime = countdownTime;
        this.maxLifeTime = maxLifeTime;
        this.exploTime = exploTime;
        this.mass = mass;
        this.friction = friction;
        timeServer = (TimeServer)context.getServices().getNodeValue("/sys/servers/time");

        addProperty(state);
        addProperty(events);

        RigidBodyConst constants = new RigidBodyConst();
        constants.setMass(mass);
        body = new PhysicalBody(context, "mine_rb", constants);
        ((PhysicsEnvironment)context.getServices().getNodeValue("/elmeno/physicsData/environment/ship_environment")).collide(body);
        addProperty(new RigidBodyResetProperty(body, body));
    }

    public int getIndex()
    {
        return getSlot();
    }

    public void setPlacement(Vector3D position, Matrix3D orientation, Vector3D velocity)
    {
        this.position = position;
        this.orientation = orientation;
        this.velocity = velocity;
        body.getVariables().setPosition(position);
        body.getVariables().setOrientation(orientation);
        body.getVariables().setVelocity(velocity);
    }

    public Vector3D getPosition()
    {
        return position;
    }

    public Matrix3D getOrientation()
    {
        return orientation;
    }

    public Vector3D getVelocity()
    {
        return velocity;
    }

    public float getMass()
    {
        return mass;
    }

    public float getFriction()
    {
        return friction;
    }

    public int getState()
    {
        return state.getMineState();
    }

    /**
     * At launch, starts the mine's clock; afterwards (MineTrigger, the trigger area),
     * arms a mine whose fuse is live, and its copies (onMessage).
     */
    public void activate()
    {
        if (launchTime < 0)
        {
            launchTime = timeServer.getTotalSeconds();
            stateTime = launchTime;
            events.markPreLaunch();
        }
        else if (state.getMineState() == STATE_FUSE)
        {
            send(new Integer(STATE_ARMED), true);
        }
    }

    public void initialize()
    {
        events.markLaunch(this);
    }

    /** The mine armed where its launcher runs: armed here too, if not yet. */
    public void onMessage(Object message)
    {
        if (state.getMineState() < STATE_ARMED)
            setState(((Integer)message).intValue());
    }

    public void update()
    {
        double now = timeServer.getTotalSeconds();
        int current = state.getMineState();

        if (current == STATE_LAUNCHED && now - stateTime >= activationTime)
            setState(STATE_FUSE);
        else if (current == STATE_ARMED && now - stateTime >= countdownTime)
            setState(STATE_EXPLODED);
        else if (current == STATE_EXPLODED && now - stateTime >= exploTime)
        {
            events.markKilled(this);
            stop();
        }
        else if (current != STATE_EXPLODED && now - launchTime >= maxLifeTime)
            setState(STATE_EXPLODED);
    }

    private void setState(int mineState)
    {
        stateTime = timeServer.getTotalSeconds();
        state.setMineState(mineState);
    }
}
