/*
 * Component that, on each rigid-body update event carrying a world, adds a random torque and a
 * random force to the event. start gives the per-axis bounds of the torque and end those of the
 * force, each drawn between minus and plus the component and then multiplied by width. Both
 * constructors fetch the maths server from a fixed service path to supply the random numbers;
 * onUpdate does nothing.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

public class LaserBeam extends ToggleableComponent {
    private Vector3D start;
    private Vector3D end;
    private float width;
    
    private SafeFileSystem services;
    private MathsManager mathServer;
    private Vector3D scratch;
    
    public void setStart(Vector3D start) {
	this.start = start;
    }

    public void setEnd(Vector3D end) {
	this.end = end;
    }

    public void setWidth(float width) {
	this.width = width;
    }

    public LaserBeam(VfsManager world,	Vector3D start, Vector3D end) {
    	super(world);
        this.start = start;
	this.end = end;

	services = getContext().getServices();
	mathServer = 
	    (MathsManager) services.getNodeValue("/sys/servers/mathserver");
	assert mathServer != null;
	scratch = new Vector3D();
    }

    public LaserBeam(VfsManager world) {
    	super(world);
	services = getContext().getServices();
	mathServer = 
	    (MathsManager) services.getNodeValue("/sys/servers/mathserver");
	assert mathServer != null;
	scratch = new Vector3D();
    }
    
    public void onUpdate() {
	// do nothing
    }
    
    protected void handleEvent(RigidBodyUpdater event) {
	// Events whose world is null get no torque or force.
	if(event.world != null) {
	    // apply the random torque
	    scratch.set(mathServer.randomFloat(-start.xComponent, start.xComponent),
			mathServer.randomFloat(-start.yComponent, start.yComponent),
			mathServer.randomFloat(-start.zComponent, start.zComponent));
	    // Example: start (2,0,1) passes bounds ±2, ±0 and ±1 for x, y and z, and a width of 0.5
	    // then halves whatever is drawn.
	    scratch.scale(width);
	    event.addTorque(scratch);
	    
	    // apply the random force
	    scratch.set(mathServer.randomFloat(-end.xComponent, end.xComponent),
			mathServer.randomFloat(-end.yComponent, end.yComponent),
			mathServer.randomFloat(-end.zComponent, end.zComponent));
	    // The same scratch vector is refilled for the force after the torque call.
	    scratch.scale(width);
	    event.addForce(scratch);
	}
    }
}
