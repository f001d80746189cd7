/*
 * Scales the target's mass on each rigid-body update by a velocity-dependent factor times the mass
 * captured at construction, reading velocity into one static vector shared by all instances.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

public class ImpulseScaler extends ToggleableComponent
{		
	public	ImpulseScaler(VfsManager ctx, Vector3D scale, PhysicalBody target)
	{
		super(ctx);		
		ImpulseScaler.this.scale = scale;
		ImpulseScaler.this.target = target;
		originalSpeed = target.getConstants().getMass();	
	}
	
		
	public void onUpdate()
	{}		
	
	protected void handleEvent(RigidBodyUpdater event)
	{
		// fills the shared velocity vector
		target.getVelocity(velocity);
		float s = velocity.xComponent * velocity.xComponent * scale.xComponent + velocity.yComponent * velocity.yComponent * scale.yComponent + velocity.zComponent * velocity.zComponent * scale.zComponent;
		
		// Clamping keeps mass at least the starting value: velocity (0.5,0,0) with scale x 1 gives
		// 0.25, raised to 1.
		if(s < 1)
			s = 1;
		
		target.getConstants().setMass(s * originalSpeed);
	}		
	
	private PhysicalBody target;	
	private float originalSpeed;
	private Vector3D scale;
	private static Vector3D velocity = new Vector3D();
}
