/*
 * Wraps a channel set by the long value getTime() returns. fromPointer maps 0 to null, and cast
 * re-wraps that value for an object whose class is NChannelSet or one of its superclasses.
 */
package n4java;

import unnamed.ElapsedTimer;

/**
 * Set of animation channels a visual node reads while it is rendered (nChannelSet).
 */
public class NChannelSet extends ElapsedTimer
{
	static public NChannelSet fromPointer( long l )
	{
		if ( l == 0 ) return null;
		return new NChannelSet( l );
	}


	static public NChannelSet cast( ElapsedTimer r )
	{
		if ( r == null ) return null;

		if ( r.getClass().isAssignableFrom( NChannelSet.class ) )
		{
			return new NChannelSet( r.getTime() );
		}
		throw new ClassCastException( r.getClass().getName() + " isn't assignable from NChannelSet" );
	}


	protected NChannelSet( long l )
	{
		super( l );
	}


	protected NChannelSet()
	{
	}

	public boolean equals( Object o )
	{
		if ( o instanceof ElapsedTimer == false ) return false;
		return getTime() == ( (ElapsedTimer)o).getTime();
	}
}
