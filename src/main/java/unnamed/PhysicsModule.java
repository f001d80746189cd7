/*
 * Game module that runs the physics simulation. build creates the maths manager and a timed
 * simulation, publishes the simulation's world, registers this module as a listener in the
 * services tree and attaches. step times one update of maths, input dispatch and simulation tick
 * under the physics timer. cleanup removes the listener node, disposes the simulation and releases
 * the maths manager.
 */
package unnamed;

import n4java.input.NebulaInputServer;

public class PhysicsModule
    extends GameModule
    implements Steppable
{

    public static final String PHYSICS_KEY      = "physics";

    /* Constructor */
    public PhysicsModule ( VfsManager aContext )
    {
        super( aContext );
    }


    public int getPriority()
    {
        return 1;
    }


    public float getUpdateInterval()
    {
        return 0.1f;
    }


    public void build()
    {
        this.mathsManager = new MathsManager( this.getContext() , "/sys/servers/mathserver" );
        // The config value is in milliseconds: 20 becomes a period of 0.02 seconds.
        float lPeriod = GameConfig.getInt( ConfigKeys.P_PHYSICAL_PERIOD_INT ) / 1000.0f;
        this.simulation = new TimedSimulation( this.getContext() , "/sys/servers/physicalserver" , lPeriod );
        SafeFileSystem lServices = this.getContext().getServices();
        this.world = this.simulation.getWorld();
        lServices.createNode( "/elmeno/physicsData/world/network_world" , this.world );
        lServices.createNode( "/sys/listeners/model_update_listener" , this );
        this.inputServer = (NebulaInputServer)lServices.getNodeValue( "/sys/servers/nebinputserver" );
        this.frameMonitor = (FrameRateMonitor)lServices.getNodeValue( "/sys/server/framerate" );
        this.frameMonitor.addTimer( this.PHYSICS_KEY );
        this.attach();
    }


    public void releaseModule()
    {
        this.detach();
    }


    public void cleanup()
    {
        this.getContext().getServices().deleteNode( "/sys/listeners/model_update_listener" , true , true );
        this.simulation.dispose();
        this.mathsManager.release();
    }


    public void update()
    {
    }

        
    public void step()
    {
        // Each step runs the maths update, then queued input events, then one simulation tick, in
        // that order; build must have run before the first step.
        this.frameMonitor.startTimer( this.PHYSICS_KEY );

        this.mathsManager.update();
        this.inputServer.dispatchEvents();
        this.simulation.tick();

        this.frameMonitor.stopTimer( this.PHYSICS_KEY );
    }



    private TimedSimulation simulation;
    private MathsManager mathsManager;
    private World world;
    private NebulaInputServer inputServer;
    private FrameRateMonitor frameMonitor;
}
