package unnamed;

/**
 * Names of the entries of the 3D sound library (data/sounds/3dsounds.csv)
 * that Sound3DLibrary checks at load. The code itself names none: each
 * ship's and track's description names its sounds (engine1, laser, ...).
 */
public final class Sound3D {

    private Sound3D() {
    }
}
