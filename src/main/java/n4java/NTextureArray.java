/*
 * Wraps a native texture array handle and hands out NTexture wrappers for its entries by index.
 * Unlike the node classes it extends ElapsedTimer directly and frees its native object through
 * dispose.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NTextureArray extends ElapsedTimer
{
	static private final boolean assertDisabled = !NTextureArray.class.desiredAssertionStatus();


	static public NTextureArray fromPointer( long l )
	{
		if ( l == 0 ) return null;
		return new NTextureArray( l );
	}


	static public NTextureArray cast( ElapsedTimer r )
	{
		if ( r == null ) return null;

		if ( r.getClass().isAssignableFrom( NTextureArray.class ) )
		{
			return new NTextureArray( r.getTime() );
		}
		throw new ClassCastException( r.getClass().getName() + " isn't assignable from NTextureArray" );
	}


	protected NTextureArray( long l )
	{
		super( l );
	}


	protected NTextureArray()
	{
	}


	/**
	 * Retrieves a texture.
	 */

	public NTexture getTexture( int iIndex )
	{
		// The index goes to native code unchecked here; a zero handle back becomes null through
		// NTexture.fromPointer, and each call builds a new wrapper, which equals earlier ones by
		// handle.
		return NTexture.fromPointer( getTextureNative( getTime(),iIndex ) );
	}

	private native long getTextureNative( long l, int iIndex );


	public boolean equals( Object o )
	{
		if ( o instanceof ElapsedTimer == false ) return false;
		return getTime() == ( (ElapsedTimer) o ).getTime();
	}


	/**
	 * Remove this unmanaged object manually if not used anymore. This function must only be called once if you really
	 * know you don't need it anymore.
	 */

	public void dispose()
	{
		// Under enabled assertions dispose refuses to free an object that isFinished() does not
		// report as finished; without them it frees at once.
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
		cachedClass = classForName( "n4java.NTextureArray" );
	}
}
