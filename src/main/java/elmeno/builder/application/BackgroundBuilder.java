package elmeno.builder.application;

import n4java.Vector3;

import unnamed.LevelObject;
import unnamed.VfsManager;
import unnamed.EffectSpawner;
import unnamed.ManagedState;
import unnamed.LocationHelper;
import unnamed.OctreeManager;
import unnamed.ConfigKeys;
import unnamed.LevelLoader;
import unnamed.TransformedNode2;
import unnamed.GameConfig;

import elmeno.role.ParameterManager;
import elmeno.server.maths.Vector3D;

/**
 * Class that loads a levelscript and creates all the described models.
 *
 */
public class BackgroundBuilder extends ManagedState {

    /**
     * The objects to create.
     */
    private LevelObject[] backgrounds;

    private TransformedNode2[] meshes;
    
    //adjust the positions to the terrain or not
    private boolean cacheMeshes;
    
    //the octree to add the objects to
    private String octreeName;

    /**
     * Used to ensure that this state is completed after one frame only
     * (indicated via isFinished()).
     */
    private boolean built = false;
    
    /**
     * Used to only load a subset of models from the levelscript by looking
     * at the prefix of model names.
     */
    private String namePrefix;
    
    private static int counter = 0;


    /**
     * Creates a BackgroundBuilder based on a levelscript.
     *
     * @param context The context to use for the ManagedState super class.
     * @param levelName The filename of the level inside the current level
     * directory.
     * @param isDirectory Whether to load the level file as a directory.
     * @param octreeName The name of the scene octree to add the objects to.
     * @param cacheMeshes Whether to adjust the object positions to the terrain
     * when loading.
     */
    public BackgroundBuilder( VfsManager context, String levelName,
                              boolean isDirectory, String octreeName,
                              boolean cacheMeshes ) {
        this( context, levelName, isDirectory, octreeName, cacheMeshes, null );
    }

    /**
     * Creates a BackgroundBuilder based on a levelscript.
     *
     * @param context The context to use for the ManagedState super class.
     * @param levelName The filename of the level inside the current level
     * directory.
     * @param isDirectory Whether to load the level file as a directory.
     * @param octreeName The name of the scene octree to add the objects to.
     * @param cacheMeshes Whether to adjust the object positions to the terrain
     * when loading.
     * @param namePrefix The name prefix to create only a subset of models, or
     * null to create all of them.
     */
    public BackgroundBuilder( VfsManager context, String levelName,
                              boolean isDirectory, String octreeName,
                              boolean cacheMeshes, String namePrefix ) {
        super( context );

        this.namePrefix = namePrefix;
        
        // Load levelscript
        LevelLoader loader = new LevelLoader( context );
        String levelFile = "data/levels/"
                + GameConfig.getString(
                ConfigKeys.P_CIR_LEVEL_DIRECTORY_STR )
                + "/" + levelName;

        backgrounds = null;

        if( isDirectory ) {
            backgrounds = loader.loadDirectory( levelFile );
        } else {
            backgrounds = loader.loadLevel( levelFile );
        }
        
        this.cacheMeshes = cacheMeshes;
        this.octreeName = octreeName;
    }


    /**
     * Runs one frame to build the objects and reports this state as
     * finished.
     *
     * @return Always true.
     */
    public boolean isComplete() {
        assert !built;

        this.runFrame();
        
        built = true;
        return true;
    }


    public ParameterManager.ParameterList getParameterList() {
        return new ParameterManager.ParameterList() {};
    }


    /**
     * Creates the model nodes for all objects matching the name prefix.
     */
    public void onLoad() {
        meshes = new TransformedNode2[ backgrounds.length ];
        
        for ( int i = 0; i < backgrounds.length; i++ ) {
            if( namePrefix == null
                    || backgrounds[ i ].name.toLowerCase().startsWith(
                    namePrefix ) ) {
                //split path and filename
                String path = backgrounds[ i ].script;
                String collisionPathName
                        = path.substring( path.lastIndexOf( "/" ) + 1,
                                          path.length() - 4 );
                collisionPathName += "/mesh";

                //adjust the position to ground level
                if( cacheMeshes ) {
                    LocationHelper.adjustToTerrain( backgrounds[ i ].position );
                }

                //add models
                meshes[ i ] = new TransformedNode2( super.getContext(), backgrounds[ i ].position,
                                                    backgrounds[ i ].rotation, path,
                                                    collisionPathName );
                addGraphicActor( meshes[ i ] );
            }
        }
    }


    /**
     * Registers the created models with the octree and refreshes it.
     */
    public void onExit() {
        
        //add models to collision server
        for( int i = 0; i < backgrounds.length; i++ ) {
            if( namePrefix == null
                    || backgrounds[ i ].name.toLowerCase().startsWith(
                    namePrefix ) ) {
                Vector3 n = meshes[ i ].getBoundsCenter();
                Vector3D v2 = new Vector3D();
                v2.set( n.getX(), n.getY(), n.getZ() );

                v2.transform( backgrounds[ i ].rotation, v2 );
                v2.add( backgrounds[ i ].position );

                EffectSpawner spawner
                        = new EffectSpawner( super.getContext(), v2,
                                             meshes[ i ].getMeshRadius() );
                this.addOctreeElement( spawner, octreeName );
                this.attachRunning( meshes[ i ], spawner );
            }
        }
        
        OctreeManager octreeManager
                = ( ( OctreeManager )super.getContext().getServices().getNodeValue(
                    "/elmeno/manager/octree_manager" ) );
        octreeManager.get( octreeName ).getOctree().balanceTree();
    }


    public void onUpdate() {
    }


    public void onEnter() {
    }
}
