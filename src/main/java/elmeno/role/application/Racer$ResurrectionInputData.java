package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class Racer$ResurrectionInputData implements Serializable {
	public Vector3D	position;
	public Matrix3D	orientation;

	
	public Racer$ResurrectionInputData(Vector3D position, Matrix3D orientation) {
		this.position = position;
		this.orientation = orientation;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		((CustomObjectOutput) out).writeObjectOfClass(position, Vector3D.class);
		((CustomObjectOutput) out).writeObjectOfClass(orientation, Matrix3D.class);
	}
	
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		position = (Vector3D) ((TypedObjectInputStream) in).readObjectOfClass(Vector3D.class);
		orientation = (Matrix3D) ((TypedObjectInputStream) in).readObjectOfClass(Matrix3D.class);
	}

	private Racer$ResurrectionInputData() {
	}

}
