/*
 * Wraps a native node, identified by the handle that getTime() returns, and forwards texture-stage
 * calls on it to native methods. fromPointer and cast build wrappers around existing handles.
 * getTextureArray hands back an NTextureArray wrapper for the node's array. release frees the
 * native object once it reports itself finished.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NTexArrayNode extends NVisNode
{
	static private final boolean assertDisabled = !NTexArrayNode.class.desiredAssertionStatus();


	static public NTexArrayNode fromPointer( long l )
	{
		if ( l == 0 ) return null;
		return new NTexArrayNode( l );
	}


	static public NTexArrayNode cast( ElapsedTimer r )
	{
		if ( r == null ) return null;

		// Passes only when r's runtime class is NTexArrayNode or one of its superclasses, so an
		// NVisNode can be rewrapped here; the new wrapper shares r's handle.
		if ( r.getClass().isAssignableFrom( NTexArrayNode.class ) )
		{
			return new NTexArrayNode( r.getTime() );
		}
		throw new ClassCastException( r.getClass().getName() + " isn't assignable from NTexArrayNode" );
	}


	protected NTexArrayNode( long l )
	{
		super( l );
	}


	protected NTexArrayNode()
	{
	}


	/**
	 * Set texture on a stage.
	 */

	public void setTexture( int iTrafoMap, String texturePath, String samplerPath )
	{
		setTextureNative( getTime(), iTrafoMap, texturePath, samplerPath );
	}

	private native void setTextureNative( long l, int iTrafoMap, String texturePath, String samplerPath );


	/**
	 * Force alpha on a stage.
	 */

	public void forceAlpha( int iTrafoMap, boolean state )
	{
		forceAlphaNative( getTime(), iTrafoMap, state );
	}

	private native void forceAlphaNative( long l, int iTrafoMap, boolean state );


	/**
	 * Retrieve texture array.
	 */

	public NTextureArray getTextureArray()
	{
		// A zero handle from native code yields null, so callers must check the result.
		return NTextureArray.fromPointer( getTextureArrayNative( getTime() ) );
	}

	private native long getTextureArrayNative( long l );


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
		// With assertions enabled, freeing before isFinished() returns true throws AssertionError;
		// with them disabled the native object is freed regardless.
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
		cachedClass = classForName( "n4java.NTexArrayNode" );
	}
}
