/*
 * Serializable message carrying a name and a KernelAddress. The name is written as a UTF string
 * and the address as an object of the KernelAddress class, which both serializers look up by name
 * once and cache in the static classRef.
 */
package elmeno.role.application.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import talraren.kernel.KernelAddress;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class RegisterData implements Serializable {

	private String name;

	private KernelAddress address;

	/**
	 * Filled lazily by the first writeObject or readObject; while it is null, each use loads the
	 * class through loadClassByName.
	 */
	public static Class classRef;

	public RegisterData(KernelAddress address, String name) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return this.name;
	}

	public KernelAddress getAddress() {
		return this.address;
	}
	
	private void writeObject(ObjectOutputStream stream) throws IOException {
		CustomObjectOutput customOut = (CustomObjectOutput)stream;
		customOut.writeUTF(this.name);
		customOut.writeObjectOfClass(this.address, RegisterData.classRef == null ? (RegisterData.classRef = loadClassByName("talraren.kernel.KernelAddress")) : RegisterData.classRef);
	}
	
	private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
		TypedObjectInputStream customIn = (TypedObjectInputStream)stream;
		this.name = customIn.readUTF();
		this.address = (KernelAddress)customIn.readObjectOfClass(RegisterData.classRef == null ? (RegisterData.classRef = loadClassByName("talraren.kernel.KernelAddress")) : RegisterData.classRef);
	}

	private RegisterData() {

	}
	
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the serializers
	 * need not declare it and a missing class surfaces as an Error.
	 */
	public static Class loadClassByName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
