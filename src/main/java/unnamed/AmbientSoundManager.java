package unnamed;

/*****************************************************
 *
 *  AmbientSoundManager
 *  Manages the ambient sound library
 *
 *****************************************************/
public class AmbientSoundManager extends SoundCue
{
  private static final String PRIORITY_KEY = "priority";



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



/*****************************************************
 *
 * ACCESSOR METHODS
 *
 *****************************************************/

  /**
   * getPriority
   * retrieve the priority of the selected sound
   *
   * @param p_Sound the name of the selected sound
   */
   public float getPriority(String p_Sound)
   {
      return reader.getValue(p_Sound, PRIORITY_KEY);
   }

}
