/*
 * Wraps a native visual node handle, the base that NTexArrayNode extends, forwarding preload and
 * channel-set lookup to native code. getChannelSet returns an NChannelSet wrapper built from the
 * handle the native call returns.
 */
package n4java;

import unnamed.ElapsedTimer;

/**
 * Visual node.
 * 
 * @see NRoot
 */

public class NVisNode extends NRoot
{
	/**
	 * Read once at class initialization, and release consults this stored value rather than asking
	 * again.
	 */
	static private final boolean assertDisabled = !NVisNode.class.desiredAssertionStatus();


	static public NVisNode fromPointer( long l )
	{
		if ( l == 0 ) return null;
		return new NVisNode( l );
	}


	static public NVisNode cast( ElapsedTimer r )
	{
		if ( r == null ) return null;

		if ( r.getClass().isAssignableFrom( NVisNode.class ) )
		{
			return new NVisNode( r.getTime() );
		}
		throw new ClassCastException( r.getClass().getName() + " isn't assignable from NVisNode" );
	}


	protected NVisNode( long l )
	{
		super( l );
	}


	protected NVisNode()
	{
	}


	/**
	 * Preload.
	 */

	public void preload()
	{
		preloadNative( getTime() );
	}

	private native void preloadNative( long l );


	/**
	 * Gets Channels.
	 */

	public NChannelSet getChannelSet()
	{
		// A zero handle from native code yields null rather than an empty set.
		return NChannelSet.fromPointer( getChannelSetNative( getTime() ) );
	}

	private native long getChannelSetNative( long l );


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
		// The check runs only when assertions are enabled; otherwise the native object is freed
		// whatever isFinished() reports.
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
		cachedClass = classForName( "n4java.NVisNode" );
	}
}
