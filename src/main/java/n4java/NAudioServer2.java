/*
 * Wraps the audio server object identified by the long value that getTime() returns. Each public
 * method hands that value to a private native method of the same name plus Native, so every call
 * acts on the same native object. beginScene takes a scene time and endScene takes none, and
 * nothing here enforces the order in which they are called.
 */
package n4java;

import unnamed.ElapsedTimer;

/**
 * The audio server (/sys/servers/audio, nAudioServer2), base of the DirectSound server.
 */
public class NAudioServer2 extends NRoot
{
	static public NAudioServer2 fromPointer( long l )
	{
		if ( l == 0 ) return null;
		return new NAudioServer2( l );
	}


	/**
	 * Succeeds only when r's runtime class is NAudioServer2 or one of its superclasses, such as a
	 * plain ElapsedTimer. The result is a new wrapper around r's same value.
	 */
	static public NAudioServer2 cast( ElapsedTimer r )
	{
		if ( r == null ) return null;

		if ( r.getClass().isAssignableFrom( NAudioServer2.class ) )
		{
			return new NAudioServer2( r.getTime() );
		}
		throw new ClassCastException( r.getClass().getName() + " isn't assignable from NAudioServer2" );
	}


	protected NAudioServer2( long l )
	{
		super( l );
	}


	protected NAudioServer2()
	{
	}

	public boolean openAudio()
	{
		return openAudioNative( getTime() );
	}

	private native boolean openAudioNative( long l );

	public void closeAudio()
	{
		closeAudioNative( getTime() );
	}

	private native void closeAudioNative( long l );

	public void setEnabled( boolean enabled )
	{
		setEnabledNative( getTime(), enabled );
	}

	private native void setEnabledNative( long l, boolean enabled );

	public String getLastError()
	{
		return getLastErrorNative( getTime() );
	}

	private native String getLastErrorNative( long l );

	public void beginScene( double time )
	{
		beginSceneNative( getTime(), time );
	}

	private native void beginSceneNative( long l, double time );

	public void endScene()
	{
		endSceneNative( getTime() );
	}

	private native void endSceneNative( long l );

	public boolean equals( Object o )
	{
		if ( o instanceof ElapsedTimer == false ) return false;
		return getTime() == ( (ElapsedTimer)o).getTime();
	}
}
