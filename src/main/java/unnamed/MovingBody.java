/*
 * Abstract context holder with public position and velocity vectors, left null by the constructor.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

public abstract class MovingBody extends ContextHolder {

	public Vector3D position;
	public Vector3D velocity;

	public MovingBody(VfsManager game) {
		super(game);
	}

}
