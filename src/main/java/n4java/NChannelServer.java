package n4java;

import unnamed.ElapsedTimer;

/**
 * The channel server (/sys/servers/channel): global animation channels, such as "time", that visual nodes read.
 */
public class NChannelServer extends NRoot
{
	static public NChannelServer fromPointer( long l )
	{
		if ( l == 0 ) return null;
		return new NChannelServer( l );
	}


	static public NChannelServer cast( ElapsedTimer r )
	{
		if ( r == null ) return null;

		if ( r.getClass().isAssignableFrom( NChannelServer.class ) )
		{
			return new NChannelServer( r.getTime() );
		}
		throw new ClassCastException( r.getClass().getName() + " isn't assignable from NChannelServer" );
	}


	protected NChannelServer( long l )
	{
		super( l );
	}


	protected NChannelServer()
	{
	}


	/**
	 * Returns the index of the channel with this name, creating the channel if it does not exist yet.
	 */

	public int getChannel( String name )
	{
		return getChannelNative( getTime(), name );
	}

	private native int getChannelNative( long l, String name );


	/**
	 * Sets the value of a channel, as read by every node using it from now on.
	 */

	public void setChannelValue( int channel, float value )
	{
		setChannelValueNative( getTime(), channel, value );
	}

	private native void setChannelValueNative( long l, int channel, float value );

	public boolean equals( Object o )
	{
		if ( o instanceof ElapsedTimer == false ) return false;
		return getTime() == ( (ElapsedTimer)o).getTime();
	}
}
