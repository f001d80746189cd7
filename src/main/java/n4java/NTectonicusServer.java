package n4java;

import unnamed.ElapsedTimer;

/**
 * Terrain handling class.
 * 
 * @see NRoot
 */

public class NTectonicusServer extends NRoot
{
	static private final boolean assertDisabled = !NTectonicusServer.class.desiredAssertionStatus();


	static public NTectonicusServer fromPointer( long l )
	{
		if ( l == 0 ) return null;
		return new NTectonicusServer( l );
	}


	static public NTectonicusServer cast( ElapsedTimer r )
	{
		if ( r == null ) return null;

		if ( r.getClass().isAssignableFrom( NTectonicusServer.class ) )
		{
			return new NTectonicusServer( r.getTime() );
		}
		throw new ClassCastException( r.getClass().getName() + " isn't assignable from NTectonicusServer" );
	}


	protected NTectonicusServer( long l )
	{
		super( l );
	}


	protected NTectonicusServer()
	{
	}


	/**
	 * Sets the pattern shader script to use for the first pass.
	 */

	public void setFirstPatternShaderScript( String script )
	{
		setFirstPatternShaderScriptNative( getTime(), script );
	}

	private native void setFirstPatternShaderScriptNative( long l, String script );


	/**
	 * Sets the pattern shader script to use for the next pass.
	 */

	public void setNextPatternShaderScript( String script )
	{
		setNextPatternShaderScriptNative( getTime(), script );
	}

	private native void setNextPatternShaderScriptNative( long l, String script );


	/**
	 * Begins accepting terrain models.
	 * 
	 * @param terrainName Name of the terrain.
	 */

	public void beginTerrain( String terrainName )
	{
		beginTerrainNative( getTime(), terrainName );
	}

	private native void beginTerrainNative( long l, String terrainName );


	/**
	 * Adds a terrain model.
	 * 
	 * @param modelName Name of the terrain model.
	 * @param matrix Transformation to transform terrain.
	 */

	public void addTerrain( String modelName, Matrix44 matrix )
	{
		addTerrainNative( getTime(), modelName, ( null == matrix ) ? 0 : matrix.getTime() );
	}

	private native void addTerrainNative( long l, String modelName, long matrix );


	/**
	 * Ends accepting terrain models.
	 */

	public void endTerrain()
	{
		endTerrainNative( getTime() );
	}

	private native void endTerrainNative( long l );


	/**
	 * Builds the terrain step by step.
	 */

	public boolean buildTerrain()
	{
		return buildTerrainStepByStepNative( getTime() );
	}

	private native boolean buildTerrainStepByStepNative( long l );


	/**
	 * Release the terrain.
	 */

	public void releaseTerrain()
	{
		releaseTerrainNative( getTime() );
	}

	private native void releaseTerrainNative( long l );


	/**
	 * Visualize face.
	 */

	public void visualizeFace( Vector3 origin, NPrimitiveServer ps )
	{
		visualizeFaceNative( getTime(), ( null == origin ) ? 0 : origin.getTime(), ( null == ps ) ? 0 : ps.getTime() );
	}

	private native void visualizeFaceNative( long l, long origin, long ps );


	/**
	 * Attach terrain to scene graph.
	 * 
	 * @param usg Scene graph to attach terrain to.
	 */

	public void attachTerrain( NSceneGraph2 usg )
	{
		attachTerrainNative( getTime(), ( null == usg ) ? 0 : usg.getTime() );
	}

	private native void attachTerrainNative( long l, long usg );


	/**
	 * Retrieve height at the given position.
	 * 
	 * @return height.
	 */

	public float retrieveHeight( Vector3 terrainPosition )
	{
		return retrieveHeightNative( getTime(), ( null == terrainPosition ) ? 0 : terrainPosition.getTime() );
	}

	private native float retrieveHeightNative( long l, long terrainPosition );


	/**
	 * Retrieve terrain height at the given position.
	 */

	public float retrieveTerrainHeight( Vector3 rayOrigin )
	{
		return retrieveTerrainHeightNative( getTime(),( null == rayOrigin ) ? 0 : rayOrigin.getTime() );
	}

	private native float retrieveTerrainHeightNative( long l, long rayOrigin );


	/**
	 * Retrieve the surface position of a ray.
	 */

	public void retrieveSurfacePos( Vector3 rayOrigin, Vector3 rayDestination )
	{
		retrieveSurfacePosNative( getTime(), ( null == rayOrigin ) ? 0 : rayOrigin.getTime(), ( null == rayDestination ) ? 0 : rayDestination.getTime() );
	}

	private native void retrieveSurfacePosNative( long l, long rayOrigin, long rayDestination );


	/**
	 * Get the lowest point of a ray.
	 */

	public void getLowestPoint( Vector3 source, Vector3 dest, float angle )
	{
		getLowestPointNative( getTime(), ( null == source ) ? 0 : source.getTime(), ( null == dest ) ? 0 : dest.getTime(), angle );
	}

	private native void getLowestPointNative( long l, long source, long dest, float angle );


	/**
	 * Retrieve the normal of the terrain.
	 */

	public void retrieveNormal( Vector3 rayOrigin, Vector3 rayDestination )
	{
		retrieveNormalNative( getTime(), ( null == rayOrigin ) ? 0 : rayOrigin.getTime(), ( null == rayDestination ) ? 0 : rayDestination.getTime() );
	}

	private native void retrieveNormalNative( long l, long rayOrigin, long rayDestination );


	/**
	 * Find the intersection of a line with the terrain.
	 */

	public void findIntersectionWithLine( Vector3 startPoint, Vector3 endPoint, Vector3 normal )
	{
		findIntersectionWithLineNative( getTime(), ( null == startPoint ) ? 0 : startPoint.getTime(), ( null == endPoint ) ? 0 : endPoint.getTime(), ( null == normal ) ? 0 : normal.getTime() );
	}

	private native void findIntersectionWithLineNative( long l, long startPoint, long endPoint, long normal );


	/**
	 * Set LOD tracing tolerance.
	 */

	public void setLODTolerance( int lodTolerance )
	{
		setLODToleranceNative( getTime(), lodTolerance );
	}

	private native void setLODToleranceNative( long l, int lodTolerance );


	/**
	 * Returns the LOD tracing tolerance.
	 */

	public int getLODTolerance()
	{
		return getLODToleranceNative( getTime() );
	}

	private native int getLODToleranceNative( long l );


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
		cachedClass = classForName( "n4java.NTectonicusServer" );
	}
}
