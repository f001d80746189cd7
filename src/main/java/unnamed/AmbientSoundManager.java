package unnamed;

/*****************************************************
 *
 *  AmbientSoundManager
 *  Manages the ambient sound library
 *
 *****************************************************/
public class AmbientSoundManager extends SoundCue
{



/*****************************************************
 *
 * LIFECYCLE METHODS
 *
 *****************************************************/

  /**
   * AmbientSoundManager
   * class constructor
   *
   * @param p_Game the game instance
   */
   public AmbientSoundManager(VfsManager p_Game)
   {
      super(p_Game, "/elmeno/managers/ambient_sound_library", "data/sounds/ambientsounds.csv", AmbientSound.class);
   }



}
