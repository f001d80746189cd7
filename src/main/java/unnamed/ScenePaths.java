package unnamed;

/**
* Describes the paths used by the scene objects in Elmeno.
*/
public class ScenePaths
{
    public static final String SCENE = "/usr/scene";
    public static final String SCENE_GRAPH = "/usr/scene_graph";
    public static final String ENTITY = "/usr/entity";
    public static final String OCTREE = "/usr/octree";
    public static final String LOCKED_BACKGROUND = "/usr/background/locked";
    public static final String UNLOCKED_BACKGROUND = "/usr/background/unlocked";
}
