package elmeno.builder.application;

import java.util.HashMap;

import n4java.NKernelServer;
import n4java.NTectonicusServer;
import n4java.Vector3;

import unnamed.LevelObject;
import unnamed.VfsManager;
import unnamed.EffectSpawner;
import unnamed.ManagedState;
import unnamed.LocationHelper;
import unnamed.OctreeManager;
import unnamed.TransformedNode2;

import elmeno.role.ParameterManager;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

/**
 * A version of the BackgroundBuilder that places models randomly on the
 * terrain.
 * 
 *
 */
public class AutoBackgroundBuilder extends ManagedState {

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
     * Used to sample the terrain.
     */
    private Vector3 offset = new Vector3();


    /**
     * Creates an AutoBackgroundBuilder that automatically places objects on the
     * terrain at randomised positions.
     *
     * @param context The context to use for the ManagedState super class.
     * @param namePrefix The name prefix for generated background models.
     * @param modelPath The vfs path to the model to use for generating the
     * background objects.
     * @param numberOfObjects The number of background objects to be generated.
     * @param gridSize The size of the level area, the position of each instance
     * is randomly choosen within the following space:
     * [0, 0, 0, gridSize, 0, gridSize]. The y-component is adjusted by sampling
     * the terrain height.
     * @param octreeName The name of the scene octree to add the objects to.
     * @param cacheMeshes Whether to adjust the object positions to the terrain
     * when loading.
     */
    public AutoBackgroundBuilder( VfsManager context, String namePrefix,
                                  String modelPath, int numberOfObjects,
                                  float gridSize, String octreeName,
                                  boolean cacheMeshes ) {
        super( context );

        NTectonicusServer tectonicus
            = NTectonicusServer.cast( ( (NKernelServer) context.getServices()
            .getNodeValue( "/sys/nebula/kernel" ) )
            .lookup( "/sys/servers/tectonicus" ) );
        assert tectonicus != null;

        
        /**
         * Choose location, rotation and model for each object to be generated.
         */
        backgrounds = new LevelObject[ numberOfObjects ];
        
        for( int i = 0; i < numberOfObjects; i++ ) {
    
            backgrounds[ i ] = new LevelObject() {
                public Matrix3D transform;
                public Vector3D position;
                public String modelPath;
                public String name;
                public HashMap attributes = new HashMap();
            };
            
            //place object on terrain
            Vector3D pos
                = new Vector3D( (float) ( Math.random() * gridSize ), 0,
                                (float) ( Math.random() * gridSize ) );
        
            offset.set( pos.xComponent, pos.yComponent, pos.zComponent );
            pos.yComponent = tectonicus.retrieveHeight( offset );
            backgrounds[ i ].position = pos;
            
            Matrix3D transform = new Matrix3D();
            transform.reset();
            backgrounds[ i ].rotation = transform;
            
            backgrounds[ i ].name = namePrefix + i;
            backgrounds[ i ].script = modelPath;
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
     * Creates the model nodes for all objects.
     */
    public void onLoad() {
        meshes = new TransformedNode2[ backgrounds.length ];
        
        for ( int i = 0; i < backgrounds.length; i++ ) {
            //split path and filename
            String path = backgrounds[ i ].script;
            String collisionPathName = path.substring( path.lastIndexOf( "/" ) + 1,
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


    /**
     * Registers the models with the octree and refreshes it.
     */
    public void onExit() {
        
        //add models to collision server
        for( int i = 0; i < backgrounds.length; i++ ) {
            Vector3 n = meshes[ i ].getBoundsCenter();            
            Vector3D v = backgrounds[ i ].position;
            v.set( v.xComponent + n.getX(), v.yComponent + n.getY(), v.zComponent + n.getZ() );
            
            EffectSpawner spawner
                    = new EffectSpawner( super.getContext(), v,
                                         meshes[ i ].getMeshRadius() );
            this.addOctreeElement( spawner, octreeName );
            this.attachRunning( meshes[ i ], spawner );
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


    /**
     * Releases the resources, including the terrain sampling vector.
     */
    public void releaseResources() {
        super.releaseResources();
        offset.dispose();
    }
}
