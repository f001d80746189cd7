/*
 * Handles a gate and racer role interaction by telling the racer, the second role, that it passed
 * the gate, the first role. react returns null and interact does nothing.
 */
package unnamed;

import n4java.Vector3;

import elmeno.role.RoleInteraction;
import elmeno.role.RoleReaction;
import elmeno.role.application.Gate;
import elmeno.role.application.Racer;

public class GateReaction extends RoleBehaviour
{
	public static void setup()
	{
	}

	public GateReaction(VfsManager context)
	{
		super(context);
	}

	public RoleReaction react(RoleInteraction i)
	{
	    Gate gate= (Gate)i.getFirstRole();
		Racer racer= (Racer)i.getSecondRole();
		
		racer.passGate(gate);
		
		return null;
	}

	public void interact(RoleInteraction i){}
	
	private Vector3 position= new Vector3();
	
	public void update()
	{
		position.dispose();
	}
}
