/*
 * Supplies the object streams that the inherited serializing logic works through. Input becomes a
 * TypedObjectInputStream and output a CustomObjectOutput, and both are built on the same
 * OptimizedClassList.
 */
package talraren.communicator.coder;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import unnamed.CustomObjectOutput;
import unnamed.OptimizedClassList;
import unnamed.SerializingCoder;
import unnamed.TypedObjectInputStream;

/**
 * Coder creating object streams that resolve classes with the given class
 * list.
 */

public class TalrarenOptimizedCoder extends SerializingCoder {
	/**
	 * Set only in the constructor and shared by every stream this coder creates.
	 */
	private OptimizedClassList resolver;

	public TalrarenOptimizedCoder(OptimizedClassList resolver) {
		this.resolver = resolver;
	}

	/**
	 * Both overrides pass the same resolver, so data written by this coder is read back against
	 * the same class list.
	 */
	protected ObjectInputStream createObjectInput(InputStream in) throws IOException {
		return new TypedObjectInputStream(in, resolver);
	}

	protected ObjectOutputStream createObjectOutput(OutputStream out) throws IOException {
		return new CustomObjectOutput(out, resolver);
	}

}
