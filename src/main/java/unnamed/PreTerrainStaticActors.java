/*
 * Level-of-detail actor under the names pre_terrain_static_actors and pre_static_actors, with
 * public distance, count and density constants.
 */
package unnamed;

public class PreTerrainStaticActors extends LodActor {
    public static final float MAX_DISTANCE2 = 50.0f;
    public static final int MAX_COUNT = 7;
    public static final float DENSITY = 0.07f;

    public PreTerrainStaticActors(VfsManager vfsManager) {
        super(vfsManager, "pre_terrain_static_actors", "pre_static_actors");
    }
}
