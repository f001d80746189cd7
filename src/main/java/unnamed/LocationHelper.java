package unnamed;

import n4java.NTectonicusServer;
import n4java.Vector3;

import elmeno.server.maths.Vector3D;

/**
 * Puts positions on the ground: adds the height of the terrain below a
 * point (x, z) to its y. The terrain is the Tectonicus server while the
 * terrain renderer has it; without a terrain the ground is the plane y = 0
 * and positions stay as they are.
 */
public class LocationHelper
{
    private static NTectonicusServer terrain;
    private static Vector3 probe = new Vector3();

    public static void setTerrain( NTectonicusServer server )
    {
        terrain = server;
    }

    public static void adjustToTerrain( Vector3D position )
    {
        if( terrain == null )
        {
            return;
        }
        probe.set( position.xComponent, 0.0f, position.zComponent );
        position.yComponent += terrain.retrieveTerrainHeight( probe );
    }
}
