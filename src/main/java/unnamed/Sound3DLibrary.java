/*
 * Holds per-sound 3D settings. The constructor hands SoundCue a node path, the 3dsounds.csv data
 * file and the unnamed.Sound3D class. Each getter reads the named sound's dmin, dmax or doppler
 * column through the inherited reader.
 */
package unnamed;

public class Sound3DLibrary extends SoundCue
{
    
    private static final String DMIN_KEY = "dmin";
    private static final String DMAX_KEY = "dmax";
    private static final String DOPPLER_KEY = "doppler";

    public Sound3DLibrary(VfsManager context)
    {
        // Loads the Sound3D class by name on first construction and caches it in the static
        // sound3DClass for later instances.
        super(context, "/elmeno/managers/sound_3D_library", "data/sounds/3dsounds.csv", sound3DClass == null ? (sound3DClass = loadClass("unnamed.Sound3D")) : sound3DClass);
    }
    
    public float getMinDistance(String name)
    {
        return reader.getFloat(name, DMIN_KEY);
    }
    
    public float getMaxDistance(String name)
    {
        return reader.getFloat(name, DMAX_KEY);
    }
    
    public boolean isDoppler(String name)
    {
        return reader.getBoolean(name, DOPPLER_KEY);
    }
    /**
     * Loads the class with the given name.
     * @param className the class name.
     * @return the loaded class.
     */
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);

        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    public static Class sound3DClass;
}
