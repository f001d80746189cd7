/*
 * Wraps a native texture handle and reads its width and height through native calls keyed by
 * getTime(). Instances come from fromPointer, as in NTextureArray.getTexture, or from cast;
 * release frees the native side.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NTexture extends NRoot
{
	static private final boolean assertDisabled = !NTexture.class.desiredAssertionStatus();


	static public NTexture fromPointer( long l )
	{
		// Zero means no native object, so callers such as NTextureArray.getTexture get null
		// instead of a wrapper.
		if ( l == 0 ) return null;
		return new NTexture( l );
	}


	static public NTexture cast( ElapsedTimer r )
	{
		if ( r == null ) return null;

		if ( r.getClass().isAssignableFrom( NTexture.class ) )
		{
			return new NTexture( r.getTime() );
		}
		throw new ClassCastException( r.getClass().getName() + " isn't assignable from NTexture" );
	}


	protected NTexture( long l )
	{
		super( l );
	}


	protected NTexture()
	{
	}


	/**
	 * Returns the width.
	 */

	public int getWidth()
	{
		return getWidthNative( getTime() );
	}

	private native int getWidthNative( long l );


	/**
	 * Returns the height.
	 */

	public int getHeight()
	{
		return getHeightNative( getTime() );
	}

	private native int getHeightNative( long l );


	public boolean equals( Object o )
	{
		if ( o instanceof ElapsedTimer == false ) return false;
		// Two wrappers are equal when they hold the same handle, whatever their class, so an
		// NTexture equals an NRoot wrapper of the same object; null is rejected by instanceof.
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
		cachedClass = classForName( "n4java.NTexture" );
	}
}
