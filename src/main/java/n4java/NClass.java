package n4java;

import unnamed.ElapsedTimer;

/**
 * Nebula class object (nClass), the type of every nRoot node; its name comes from NHashNode.
 */
public class NClass extends NHashNode
{
	static public NClass fromPointer( long l )
	{
		if ( l == 0 ) return null;
		return new NClass( l );
	}


	static public NClass cast( ElapsedTimer r )
	{
		if ( r == null ) return null;

		if ( r.getClass().isAssignableFrom( NClass.class ) )
		{
			return new NClass( r.getTime() );
		}
		throw new ClassCastException( r.getClass().getName() + " isn't assignable from NClass" );
	}


	protected NClass( long l )
	{
		super( l );
	}


	protected NClass()
	{
	}

	public boolean equals( Object o )
	{
		if ( o instanceof ElapsedTimer == false ) return false;
		return getTime() == ( (ElapsedTimer)o).getTime();
	}
}
