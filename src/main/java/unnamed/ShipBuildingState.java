/*
 * Queues the steps of a ship switch in order: a loading screen, a spawn of the class loaded by
 * name, a ShipBuildingStep for the given ship number, and a PositionedCommand built from the given
 * vectors and matrix.
 */
package unnamed;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

/**
 * Ship switch sequence.
 */
public class ShipBuildingState extends ActionQueue {

   public static Class actorClass;

   /**
    * Builds a new ship initialization sequence.
    *
    * @param vfsManager the manager of this VFS.
    */
   public ShipBuildingState( VfsManager vfsManager , int ship , Vector3D vector3d , Matrix3D matrix3d , Vector3D vector3d1 ) {
      super( vfsManager );

      this.addAction( new LoadingScreenAction( this.getApplication() , "Loading..." , "Building new ship" , true ) );
      // The class is looked up once and cached in the static actorClass, so later instances reuse
      // it.
      this.addSpawn( ShipBuildingState.actorClass == null ? ( ShipBuildingState.actorClass = loadClass( "unnamed.PositionedCommand" ) ) : ShipBuildingState.actorClass );
      this.addAction( new ShipBuildingStep( this , ship , 0 , this.getApplication() ) );
      this.addAction( new PositionedCommand( this.getApplication() , vector3d , matrix3d , vector3d1 , -1 ) );
   }

   public static Class loadClass( String className ) {
      try {
         return Class.forName( className );
      }
      catch ( ClassNotFoundException cnfExc ) {
         // Turns the checked exception into an unchecked error.
         throw new NoClassDefFoundError( cnfExc.getMessage() );
      }
   }
}
