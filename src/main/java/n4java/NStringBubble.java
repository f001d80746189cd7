/*
 * Wraps a native text node. Each instance holds a native handle, read with getTime(), and each
 * public method passes that handle and its arguments to a matching private native method. The
 * public constructor creates the native object, stores its handle and then calls finish.
 * fromPointer and cast only wrap a handle that already exists. release frees the native object
 * and, when assertions are enabled, first requires isFinished to be true.
 */
package n4java;

import unnamed.ElapsedTimer;

/**
 * Text node. Text can be colored and get alpha.
 */

public class NStringBubble extends NNode
{
	/**
	 * Computed once at class load. When assertions are disabled, release skips its isFinished
	 * check.
	 */
	static private final boolean assertDisabled = !NStringBubble.class.desiredAssertionStatus();


	static public NStringBubble fromPointer( long l )
	{
		// A zero handle becomes null, so callers can test a native lookup result against null.
		if ( l == 0 ) return null;
		return new NStringBubble( l );
	}


	static public NStringBubble cast( ElapsedTimer r )
	{
		if ( r == null ) return null;

		// This passes when r's runtime class is NStringBubble or one of its supertypes, such as a
		// plain ElapsedTimer. The result is a new wrapper built from r's handle, not r itself.
		if ( r.getClass().isAssignableFrom( NStringBubble.class ) )
		{
			return new NStringBubble( r.getTime() );
		}
		throw new ClassCastException( r.getClass().getName() + " isn't assignable from NStringBubble" );
	}


	protected NStringBubble( long l )
	{
		super( l );
	}


	/**
	 * Constructor.
	 */

	public NStringBubble()
	{
		// The handle is stored before finish is called.
		setTime( NStringBubbleNative() );
		this.finish();
	}

	private native long NStringBubbleNative();


	/**
	 * Set a number.
	 */

	public int setNumber( int iStringIndex, int num, char digits )
	{
		return setNumberNative( getTime(), iStringIndex, num, digits );
	}

	private native int setNumberNative( long l, int iStringIndex, int num, char digits );


	/**
	 * Display a time.
	 */

	public int setTime( char iStringIndex, float seconds )
	{
		return setTimeNative( getTime(), iStringIndex, seconds );
	}

	private native int setTimeNative( long l, char iStringIndex, float seconds );


	/**
	 * Display UTF8 text.
	 */

	public int setUTFString( String iStringIndex )
	{
		return setUTFStringNative( getTime(), iStringIndex );
	}

	private native int setUTFStringNative( long l, String iStringIndex );


	/**
	 * Set the color.
	 */

	public void setColor( float r, float g, float b )
	{
		setColorNative( getTime(), r, g, b );
	}

	private native void setColorNative( long l, float r, float g, float b );


	/**
	 * Set the alpha.
	 */

	public void setAlpha( float alpha )
	{
		setAlphaNative( getTime(), alpha );
	}

	private native void setAlphaNative( long l, float alpha );


	/**
	 * Set the location.
	 */

	public void setLocation( float x, float y, float z )
	{
		setLocationNative( getTime(),x, y, z );
	}

	private native void setLocationNative( long l, float x, float y, float z );


	/**
	 * Set the height of the text.
	 */

	public void setHeight( float height )
	{
		setHeightNative( getTime(), height);
	}

	private native void setHeightNative( long l, float height );


	/**
	 * Attach.
	 */

	public void attach()
	{
		attachNative( getTime() );
	}

	private native void attachNative( long l );


	public boolean equals( Object o )
	{
		if ( o instanceof ElapsedTimer == false ) return false;
		// Only the handles are compared, so any ElapsedTimer that holds the same native handle,
		// even a Vector3, counts as equal.
		return getTime() == ( (ElapsedTimer)o ).getTime();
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
			// The checked exception is turned into an Error, which lets it leave the static
			// initializer below.
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	static
	{
		// The class is resolved at load time. If that lookup fails, loading this class fails with
		// NoClassDefFoundError.
		cachedClass = classForName( "n4java.NStringBubble" );
	}
}
