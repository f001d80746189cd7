package n4java;

import unnamed.ElapsedTimer;

/**
 * A collide context of the collide server: the space its collide objects are tested in (nCollideContext).
 */
public class NCollideContext extends ElapsedTimer
{
	static public NCollideContext fromPointer( long l )
	{
		if ( l == 0 ) return null;
		return new NCollideContext( l );
	}


	static public NCollideContext cast( ElapsedTimer r )
	{
		if ( r == null ) return null;

		if ( r.getClass().isAssignableFrom( NCollideContext.class ) )
		{
			return new NCollideContext( r.getTime() );
		}
		throw new ClassCastException( r.getClass().getName() + " isn't assignable from NCollideContext" );
	}


	protected NCollideContext( long l )
	{
		super( l );
	}


	protected NCollideContext()
	{
	}

	/** A new collide object of this context, not yet added to the collide space. */
	public NCollideObject newObject()
	{
		return NCollideObject.fromPointer( newObjectNative( getTime() ) );
	}
	private native long newObjectNative( long l );

	public void releaseObject( NCollideObject object )
	{
		releaseObjectNative( getTime(), ( object == null ) ? 0 : object.getTime() );
	}
	private native void releaseObjectNative( long l, long object );

	public void addObject( NCollideObject object )
	{
		addObjectNative( getTime(), ( object == null ) ? 0 : object.getTime() );
	}
	private native void addObjectNative( long l, long object );

	public void removeObject( NCollideObject object )
	{
		removeObjectNative( getTime(), ( object == null ) ? 0 : object.getTime() );
	}
	private native void removeObjectNative( long l, long object );

	/** Tests the added objects against each other by the collide types of their classes; each object keeps its reports. */
	public int collide()
	{
		return collideNative( getTime() );
	}
	private native int collideNative( long l );

	/** True when the line meets one of the added objects whose class collides (type collType) with collClass. */
	public boolean checkLine( Line3 line, int collType, int collClass )
	{
		return checkLineNative( getTime(), line.getTime(), collType, collClass );
	}
	private native boolean checkLineNative( long l, long line, int collType, int collClass );

	public void visualize( NGfxServer gfx, NPrimitiveServer primitives )
	{
		visualizeNative( getTime(), ( gfx == null ) ? 0 : gfx.getTime(), ( primitives == null ) ? 0 : primitives.getTime() );
	}
	private native void visualizeNative( long l, long gfx, long primitives );

	public boolean equals( Object o )
	{
		if ( o instanceof ElapsedTimer == false ) return false;
		return getTime() == ( (ElapsedTimer)o).getTime();
	}
}
