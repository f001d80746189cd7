package n4java;

/**
 * Exception thrown by native nebula code.
 */

public class NebulaException extends RuntimeException
{
	/**
	 * Creates a new NebulaException with given exception message
	 */

	public NebulaException( String sWhat)
	{
		super( sWhat);
	}
}
