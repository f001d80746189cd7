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
		((CustomObjectOutput) out).writeObjectOfClass(position, MineLauncher.vector3DClass != null ? MineLauncher.vector3DClass : (MineLauncher.vector3DClass = MineLauncher.loadClass("elmeno.server.maths.Vector3D")));
		((CustomObjectOutput) out).writeObjectOfClass(velocity, MineLauncher.vector3DClass != null ? MineLauncher.vector3DClass : (MineLauncher.vector3DClass = MineLauncher.loadClass("elmeno.server.maths.Vector3D")));
		((CustomObjectOutput) out).writeObjectOfClass(orientation, MineLauncher.matrix3DClass != null ? MineLauncher.matrix3DClass : (MineLauncher.matrix3DClass = MineLauncher.loadClass("elmeno.server.maths.Matrix3D")));
	}
	
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		position = (Vector3D) ((TypedObjectInputStream) in).readObjectOfClass(MineLauncher.vector3DClass != null ? MineLauncher.vector3DClass : (MineLauncher.vector3DClass = MineLauncher.loadClass("elmeno.server.maths.Vector3D")));
		velocity = (Vector3D) ((TypedObjectInputStream) in).readObjectOfClass(MineLauncher.vector3DClass != null ? MineLauncher.vector3DClass : (MineLauncher.vector3DClass = MineLauncher.loadClass("elmeno.server.maths.Vector3D")));
		orientation = (Matrix3D) ((TypedObjectInputStream) in).readObjectOfClass(MineLauncher.matrix3DClass != null ? MineLauncher.matrix3DClass : (MineLauncher.matrix3DClass = MineLauncher.loadClass("elmeno.server.maths.Matrix3D")));
	}

	private MineLauncher$InputData() {
	}

}
