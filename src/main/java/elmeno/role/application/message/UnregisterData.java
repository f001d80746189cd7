/*
 * Serializable message carrying just a KernelAddress, written and read as an object of that class,
 * with the class resolved by name on first use and cached in the static classRef.
 */
package elmeno.role.application.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import talraren.kernel.KernelAddress;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class UnregisterData implements Serializable {
	
	private KernelAddress address;

	/**
	 * Shared by writeObject and readObject; once it is set, neither looks the class up again.
	 */
	public static Class classRef;

	public UnregisterData(KernelAddress address) {
		this.address = address;
	}

	public KernelAddress getAddress() {
		return this.address;
	}
	
	private void writeObject(ObjectOutputStream stream) throws IOException {
		CustomObjectOutput customOut = (CustomObjectOutput)stream;
		customOut.writeObjectOfClass(this.address, UnregisterData.classRef == null ? (UnregisterData.classRef = loadClassByName("talraren.kernel.KernelAddress")) : UnregisterData.classRef);
	}
	
	private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
		TypedObjectInputStream customIn = (TypedObjectInputStream)stream;
		this.address = (KernelAddress)customIn.readObjectOfClass(UnregisterData.classRef == null ? (UnregisterData.classRef = loadClassByName("talraren.kernel.KernelAddress")) : UnregisterData.classRef);
	}

	private UnregisterData() {

	}
	
	/**
	 * Same lookup as in RegisterData: a missing class becomes a NoClassDefFoundError instead of a
	 * checked exception.
	 */
	public static Class loadClassByName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
