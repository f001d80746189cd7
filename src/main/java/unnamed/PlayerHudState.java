package unnamed;

/**
 * The HUD sequences.
 */
public class PlayerHudState extends ActionQueue {

   // construction
   /**
    * Builds the player's hud action queue.
    *
    * @param vfsManager the manager of the VFS owning this state.
    */
   public PlayerHudState( VfsManager vfsManager ) {
      super( vfsManager );

      this.addAction( new MenuWindowGroup( this.getApplication() ) );
   }
}
