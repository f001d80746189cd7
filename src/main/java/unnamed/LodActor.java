/*
 * Picks one of seven detail levels by viewing distance, creating at most one octree view per level
 * on first use and registering it with a shared octree manager under the actor's level name plus
 * index. initScene must run before selectLevel, drawScene or releaseScene, because it looks up the
 * manager and allocates the per-level arrays. Each frame, every level created so far is drawn with
 * its own depth limit, and releaseScene unregisters them by the same names.
 */
package unnamed;

import n4java.Matrix44;

public abstract class LodActor extends ViewedActor {
    public LodActor(final VfsManager g, final String name, final String lodName) {
        super(g, name);
        this.name2 = lodName;
    }

    public void initScene() {
        this.octreeManager = (OctreeManager) this.getGame().getServices().getNodeValue("/elmeno/manager/octree_manager");
        this.levelDistances = new float[LOD_LEVELS];
        this.levelActors = new OctreeView[LOD_LEVELS];
        float dist = LOD_DISTANCE;
        final float screenSize = GameConstants.scaleFactor / 2;
        // Thirty degrees in radians; dividing screenSize by its tangent gives the factor that
        // scales each level's depth limit.
        final float k = screenSize / (float) Math.tan(0.5235987755982988);
        final float k2 = screenSize * LOD_FACTOR;
        for (int i = 0; i < LOD_LEVELS; ++i) {
            // dist doubles per level (50, 100, 200, ...), the same bands findLevel tests against.
            this.levelDistances[i] = k * (dist / k2 - 1.0f);
            dist *= 2.0f;
        }
    }

    public boolean isEmpty() {
        return this.empty;
    }

    public float getLodDistance() {
        return this.levelDistances[LOD_LEVELS - 1];
    }

    public String selectLevel(final float distance) {
        this.empty = false;
        final int i = this.findLevel(distance);
        final String o = this.name2 + "_" + i;
        // A level's view is built and registered only the first time it is chosen; later calls
        // reuse it.
        if (this.levelActors[i] == null) {
            this.levelActors[i] = new OctreeView(this.getGame(), o);
            this.octreeManager.add(this.levelActors[i]);
        }
        return o;
    }

    public void releaseScene() {
        for (int i = 0; i < LOD_LEVELS; ++i) {
            if (this.levelActors[i] != null) {
                this.octreeManager.remove(this.name2 + "_" + i);
            }
        }
    }

    public void prepareScene(final int transformIndex, final int displayMode, final Matrix44 modifier) {
        this.setPerspective(transformIndex, displayMode, 60.0f, GameConstants.scaleFactor, this.getMaxDepth());
    }

    public void drawScene(final int transformIndex, final int displayMode, final Matrix44 modifier) {
        for (int i = 0; i < LOD_LEVELS; ++i) {
            if (this.levelActors[i] != null) {
                this.renderWithPerspective(this.levelActors[i], transformIndex, displayMode, 60.0f, GameConstants.scaleFactor, this.levelDistances[i]);
            }
        }
        this.registerGraphic("static_actor_light");
    }

    private int findLevel(final float distance) {
        float levelDistance = LOD_DISTANCE;
        for (int i = 0; i < LOD_LEVELS; ++i) {
            // Bands are [0,50), [50,100), [100,200) and so on; e.g. 120 fails 50 and 100, passes
            // 200, giving level 2.
            if (distance < levelDistance) {
                return i;
            }
            levelDistance *= 2.0f;
        }
        // Any distance of 3200 or more lands in the last level.
        return LOD_LEVELS - 1;
    }

    public static final float LOD_DISTANCE = 50.0f;
    public static final int LOD_LEVELS = 7;
    public static final float LOD_FACTOR = 0.07f;
    private OctreeManager octreeManager;
    private float[] levelDistances;
    private OctreeView[] levelActors;
    private boolean empty = true;
    private String name2;
}
