package n4java;

import unnamed.ElapsedTimer;

/**
 * Data container for mesh data.
 */

public class NVertexBuffer extends NRoot
{
	static private final boolean assertDisabled = !NVertexBuffer.class.desiredAssertionStatus();


	static public NVertexBuffer fromPointer( long l )
	{
		if ( l == 0 ) return null;
		return new NVertexBuffer( l );
	}


	static public NVertexBuffer cast( ElapsedTimer r )
	{
		if ( r == null ) return null;

		if ( r.getClass().isAssignableFrom( NVertexBuffer.class ) )
		{
			return new NVertexBuffer( r.getTime() );
		}
		throw new ClassCastException( r.getClass().getName() + " isn't assignable from NVertexBuffer" );
	}


	protected NVertexBuffer( long l )
	{
		super( l );
	}


	protected NVertexBuffer()
	{
	}


	/**
	 * Get Bbox3.
	 */

	public Bbox3 getBBox()
	{
		return Bbox3.fromPointer( getBBoxNative( getTime() ) );
	}

	private native long getBBoxNative( long l );


	public boolean equals( Object o )
	{
		if ( o instanceof ElapsedTimer == false ) return false;
		return getTime() == ( (ElapsedTimer)o).getTime();
	}


	/**
	 * Remove this unmanaged object manually if not used anymore. This function must only be called once if you really
	 * know you don't need it anymore.
	 */

	public void release()
	{
		if ( !assertDisabled && isFinished() == false )
		{
			throw new AssertionError();
		}

		finalizeNative( this.getTime() );
	}

	@SuppressWarnings( "unused" )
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
		cachedClass = classForName( "n4java.NVertexBuffer" );
	}
}
