package unnamed;

/**
 * Names of the entries of the ambient sound library
 * (data/sounds/ambientsounds.csv) that AmbientSoundManager checks at load:
 * the wind a ship hears while racing (its "wind_sound" parameter).
 */
public final class AmbientSound {
    public static final String WIND = "wind";

    private AmbientSound() {
    }
}
