/*
 * Runs a physics world on a distance stepper driven by the shared time server. tick passes the
 * current total seconds to the stepper, which holds this object as its sample listener, and
 * onSample steps the world. draw pushes world state separately, and dispose clears the world,
 * resets physics and deletes the service node created in the constructor.
 */
package unnamed;

public final class TimedSimulation implements SampleListener
{
    public TimedSimulation(VfsManager app, String nodeName, float distStep)
    {
        game        = app;
        SafeFileSystem om = app.getServices();
        om.createNode(nodeName, this);
        name        = nodeName;
        physics     = new PhysicsSystem(app);
        world       = new World();
        stepper     = new DistanceStepper(distStep, this);
        timeServer  = (TimeServer)om.getNodeValue("/sys/servers/time");
    }
    public void tick()
    {
        stepper.advance(timeServer.getTotalSeconds());
    }
    public void onSample(double time, float step, boolean flag)
    {
        physics.stepWorld(world, time, step, flag);
    }
    public void draw()
    {
        physics.updateWorld(world);
    }
    public void dispose()
    {
        world.clear();
        physics.reset();
        game.getServices().deleteNode(name, true, true);
    }
    public World getWorld()
    {
        return world;
    }
	
    private String          name;
    private PhysicsSystem   physics;
    private World           world;
    private VfsManager         game;
    private DistanceStepper stepper;
    private TimeServer      timeServer;
}
