package unnamed;

import elmeno.role.PropertySupplier;

/**
 * The debug button to toggle the constant speed feature of the chase camera.
 */
public class LockedSpeedToggle extends ChaseCameraModule {

   // construction

   /**
    * Builds a new toggle to activate the constant speed feature of the chase camera.
    *
    * @param vfsManager the manager of this VFS.
    * @param handler the player handler linked with this dialog.
    */
   public LockedSpeedToggle( VfsManager vfsManager , PropertySupplier handler ) {
      super( vfsManager , handler , "LOCKED SPEED" , true );
   }

}
