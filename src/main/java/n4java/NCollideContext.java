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

	public boolean equals( Object o )
	{
		if ( o instanceof ElapsedTimer == false ) return false;
		return getTime() == ( (ElapsedTimer)o).getTime();
	}
}
