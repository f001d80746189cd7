package n4java;

import unnamed.ElapsedTimer;

/**
 * Key sequencer of the audio server (nAudioKeySequencer): the loops and transitions a sound node plays in turn.
 */
public class NAudioKeySequencer extends ElapsedTimer
{
	static public NAudioKeySequencer fromPointer( long l )
	{
		if ( l == 0 ) return null;
		return new NAudioKeySequencer( l );
	}


	static public NAudioKeySequencer cast( ElapsedTimer r )
	{
		if ( r == null ) return null;

		if ( r.getClass().isAssignableFrom( NAudioKeySequencer.class ) )
		{
			return new NAudioKeySequencer( r.getTime() );
		}
		throw new ClassCastException( r.getClass().getName() + " isn't assignable from NAudioKeySequencer" );
	}


	protected NAudioKeySequencer( long l )
	{
		super( l );
	}


	protected NAudioKeySequencer()
	{
	}

	public boolean equals( Object o )
	{
		if ( o instanceof ElapsedTimer == false ) return false;
		return getTime() == ( (ElapsedTimer)o).getTime();
	}
}
