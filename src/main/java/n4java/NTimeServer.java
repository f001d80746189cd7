/*
 * Wraps a native clock object and forwards each call to a native method with the handle returned
 * by getTime(). Because the inherited getTime() yields that handle, the clock's own value is read
 * with getServerTime and written with setTime. trigger, resetTime and enableFrameTime change clock
 * state on the native side, and getFrameTime and getTickCount read it back.
 */
package n4java;

import unnamed.ElapsedTimer;

/**
 * Time functions.
 */

public class NTimeServer extends NRoot
{
	static private final boolean assertDisabled = !NTimeServer.class.desiredAssertionStatus();


	static public NTimeServer fromPointer( long l )
	{
		if ( l == 0 ) return null;
		return new NTimeServer( l );
	}


	static public NTimeServer cast( ElapsedTimer r )
	{
		if ( r == null ) return null;

		// Accepts r only when its class is NTimeServer or a superclass such as NRoot, and builds a
		// new wrapper sharing r's handle; any other class throws ClassCastException.
		if ( r.getClass().isAssignableFrom( NTimeServer.class ) )
		{
			return new NTimeServer( r.getTime() );
		}
		throw new ClassCastException( r.getClass().getName() + " isn't assignable from NTimeServer" );
	}


	protected NTimeServer( long l )
	{
		super( l );
	}


	protected NTimeServer()
	{
	}


	/**
	 * Trigger clock.
	 */

	public void trigger()
	{
		triggerNative( getTime() );
	}

	private native void triggerNative( long l );


	/**
	 * Reset time clock.
	 */

	public void resetTime()
	{
		resetTimeNative( getTime() );
	}

	private native void resetTimeNative( long l );


	/**
	 * Get time.
	 */

	public double getServerTime()
	{
		// getTime() here is the handle, not the clock, so the clock value comes from getTimeNative
		// with that handle as its first argument.
		return getTimeNative( getTime() );
	}

	private native double getTimeNative( long l );


	/**
	 * Set time.
	 */

	public void setTime( double t )
	{
		setTimeNative( getTime(), t );
	}

	private native void setTimeNative( long l, double t );


	/**
	 * Enable frame time.
	 */

	public void enableFrameTime()
	{
		enableFrameTimeNative( getTime() );
	}

	private native void enableFrameTimeNative( long l );


	/**
	 * Return frame time.
	 */

	public double getFrameTime()
	{
		return getFrameTimeNative( getTime() );
	}

	private native double getFrameTimeNative( long l );


	/**
	 * Return Win32 tick count.
	 */

	public int getTickCount()
	{
		return getTickCountWin32Native( getTime() );
	}

	private native int getTickCountWin32Native( long l );


	public boolean equals( Object o )
	{
		if ( o instanceof ElapsedTimer == false ) return false;
		return getTime() == ( (ElapsedTimer) o ).getTime();
	}


	/**
	 * Remove this unmanaged object manually if not used anymore. This function must only be called once if you really
	 * know you don't need it anymore.
	 */

	public void release()
	{
		// With assertions on, an object whose isFinished() is false makes release throw
		// AssertionError before anything is freed.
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
		// Runs once at class initialization; if the lookup fails, classForName turns the
		// ClassNotFoundException into NoClassDefFoundError, so the class cannot initialize.
		cachedClass = classForName( "n4java.NTimeServer" );
	}
}
