/*
 * Plays a named sound whenever the entity's boost property turns on. The constructor looks up the
 * shared sound player and subscribes an event box to the BoostProperty. onReset then drains that
 * box and plays the sound once for each live boost event whose value is true. onInitScripts only
 * marks the actor as registered.
 */
package unnamed;

import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;

public class SoundBoostListener extends SoundActor {
    private final static int PRIORITY = 3;
    private String soundName;
    private PropertyEventBox eventBox = new PropertyEventBox();
    private SoundPlayer soundPlayer;
    
    public SoundBoostListener(VfsManager context, PropertySupplier props, String soundName) {
        super(context, props);
        SafeFileSystem services = context.getServices();
        soundPlayer = (SoundPlayer)services.getNodeValue("/elmeno/managers/simple_sound_player");
        // The BoostProperty class is loaded by name on the first construction and kept in
        // propertyClass for every later instance.
        eventBox.subscribeTo(props.getProperty(propertyClass == null ? (propertyClass = loadClass("unnamed.BoostProperty")) : propertyClass));
        this.soundName = soundName;
    }
    
    public void onInitScripts() {
        setRegistered(true);
    }
    
    public void onReset() {
        // The box is emptied on every call, so events that do not qualify are dropped rather than
        // kept.
        while (eventBox.hasEvents()) {
            PropertyEvent event = eventBox.pollEvent();
            // Replayed events and false values are skipped, and the value must be a Boolean
            // because it is cast and unboxed.
            if (event.getName().equals("boost") && !event.isReplay() && (Boolean)event.getValue()) {
                soundPlayer.play(soundName);
            }
        }
    }
    public static Class propertyClass;
    
    public static Class loadClass(String string) {
        try {
            return Class.forName(string);
        } catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        } 
    }
}
