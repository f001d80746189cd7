package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class MineLauncher$InputData implements Serializable {
	public Vector3D	position;
	public Vector3D velocity;
	public Matrix3D	orientation;

	
	public MineLauncher$InputData(Vector3D position, Matrix3D orientation, Vector3D velocity) {
		this.position = position;
		this.orientation = orientation;
		this.velocity = velocity;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		((CustomObjectOutput) out).writeObjectOfClass(position, Vector3D.class);
		((CustomObjectOutput) out).writeObjectOfClass(velocity, Vector3D.class);
		((CustomObjectOutput) out).writeObjectOfClass(orientation, Matrix3D.class);
	}
	
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		position = (Vector3D) ((TypedObjectInputStream) in).readObjectOfClass(Vector3D.class);
		velocity = (Vector3D) ((TypedObjectInputStream) in).readObjectOfClass(Vector3D.class);
		orientation = (Matrix3D) ((TypedObjectInputStream) in).readObjectOfClass(Matrix3D.class);
	}

	private MineLauncher$InputData() {
	}

}
