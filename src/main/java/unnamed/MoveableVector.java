package unnamed;

import elmeno.server.maths.Vector3D;

/**
 * A torque: an axis whose strength is its scale times the progress of the
 * animated values linked to it.
 */
public class MoveableVector extends ScaledWidget
{
	public PositionLink link;

	public MoveableVector(VfsManager context, Vector3D axis) {
		super(context);
		this.link = new PositionLink(this);
		this.position = new Vector3D(axis);
	}

	public void update() {
		this.link.detach();
	}

	public void handleEvent(Payload payload) {
		link.handleEvent(payload.animator);
	}

	public Vector3D getPosition() {
		return this.position;
	}

	private Vector3D position;
}
