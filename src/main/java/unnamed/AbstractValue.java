package unnamed;

/**
 * A class instance with an identity
 */
public abstract class AbstractValue {

	// Compute the hash code for self-identification
	public abstract int hashCode();

	// Compare an object with this one
	public abstract boolean equals(Object obj);

	// Describe the object as a string
	public abstract String toString();

}
