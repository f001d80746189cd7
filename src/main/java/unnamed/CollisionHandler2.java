/*
 * Handles collisions whose source behaviour is a RoleBoundModel with a hidden source: it refreshes
 * that source, then applies a zero-valued hit to the source role at the contact point and normal.
 */
package unnamed;

import java.util.ArrayList;

import n4java.Vector3;

import elmeno.role.Role;
import elmeno.role.application.DestructibleSimple;
import elmeno.server.maths.Vector3D;

public class CollisionHandler2 extends CollisionHandler
{
	public CollisionHandler2(VfsManager ctx, String name)
	{
		super(ctx, name);
	}
	
	protected void onCollision(ArrayList cps, Behaviour src, Behaviour dest, Role destRole, Role srcRole, Vector3 point, Vector3 normal)
	{
		if(src instanceof RoleBoundModel)
		{
			RoleBoundModel rb = (RoleBoundModel)src;
			
			if(!rb.isSourceVisible())
			{								
				rb.refreshSource();
				
				// The source role is cast to DestructibleSimple, and the n4java point and normal
				// are copied into Vector3D component by component.
				DestructibleSimple recipient = (DestructibleSimple)srcRole;
				recipient.applyHit(0, new Vector3D(point.getX(), point.getY(),	point.getZ()),
											new Vector3D(normal.getX(),	normal.getY(), normal.getZ()));
			}
		}							
	}	
}
