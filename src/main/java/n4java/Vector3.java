package n4java;

import unnamed.ElapsedTimer;

/**
 * A vector.
 */

public class Vector3 extends ElapsedTimer
{
	static private final boolean assertDisabled = !Vector3.class.desiredAssertionStatus();


	static public Vector3 fromPointer( long l )
	{
		if ( l == 0 ) return null;
		return new Vector3( l );
	}


	static public Vector3 cast( ElapsedTimer r )
	{
		if ( r == null ) return null;

		if ( r.getClass().isAssignableFrom( Vector3.class ) )
		{
			return new Vector3( r.getTime() );
		}
		throw new ClassCastException( r.getClass().getName() + " isn't assignable from Vector3" );
	}


	protected Vector3( long l )
	{
		super( l );
	}


	/**
	 * Setter and getter method for x components.
	 */

	public void setX( float x )
	{
		setXNative( getTime(), x );
	}

	private native void setXNative( long l, float x );

	public float getX()
	{
		return getXNative( getTime() );
	}

	private native float getXNative( long l );


	/**
	 * Setter and getter method for y components.
	 */

	public void setY( float y )
	{
		setYNative( getTime(), y );
	}

	private native void setYNative( long l, float y );

	public float getY()
	{
		return getYNative( getTime() );
	}

	private native float getYNative( long l );


	/**
	 * Setter and getter method for z components.
	 */

	public void setZ( float z )
	{
		setZNative( getTime(), z );
	}

	private native void setZNative( long l, float z );

	public float getZ()
	{
		return getZNative( getTime() );
	}

	private native float getZNative( long l );


	/**
	 * Constructor.
	 */

	public Vector3()
	{
		setTime( Vector3Native() );
		this.finish();
	}

	private native long Vector3Native();


	/**
	 * Constructor.
	 */

	public Vector3( float x, float y, float z )
	{
		setTime( Vector3Native( x, y, z ) );
		this.finish();
	}

	private native long Vector3Native( float x, float y, float z );


	/**
	 * Set x, y and z.
	 */

	public void set( float x, float y, float z )
	{
		setNative( getTime(), x, y, z );
	}

	private native void setNative( long l, float x, float y, float z );


	/**
	 * Normalize the vector.
	 */

	public void normalize()
	{
		normNative( getTime() );
	}

	private native void normNative( long l );


	/**
	 * Multiply vector and matrix and store result in output vector.
	 */

	static public void multMatrixVector( Vector3 vector, Matrix44 matrix, Vector3 result )
	{
		multMatrixVectorNative( vector.getTime(), matrix.getTime(), result.getTime() );
	}

	static private native void multMatrixVectorNative( long vector, long matrix, long result );


	public boolean equals( Object o )
	{
		if ( o instanceof ElapsedTimer == false ) return false;
		return getTime() == ( (ElapsedTimer)o).getTime();
	}


	/**
	 * Remove this unmanaged object manually if not used anymore. This function must only be called once if you really
	 * know you don't need it anymore.
	 */

	public void dispose()
	{
		if ( !assertDisabled && isFinished() == false )
		{
			throw new AssertionError();
		}

		finalizeNative( this.getTime() );
	}

	private native void finalizeNative( long pointer );

	static public Class cachedClass;

	static public Class classForName( String s )
	{
		try
		{
			return Class.forName( s );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	static
	{
		cachedClass = classForName( "n4java.Vector3" );
	}
}
