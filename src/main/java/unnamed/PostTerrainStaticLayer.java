package unnamed;

/**
 * This actor loads the post terrain static objects.
 */
public class PostTerrainStaticLayer extends LodActor {

   public static final float HEIGHT = 50.0f;

   public static final int LAYER_ORDER = 7;

   public static final float SCALE = .07f;

   /**
    * Builds the object.
    */
   public PostTerrainStaticLayer( VfsManager vfsManager ) {
      super( vfsManager , "post_terrain_static_actors" , "post_static_actors" );
   }
}
