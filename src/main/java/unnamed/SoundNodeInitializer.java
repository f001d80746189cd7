/*
 * Positional sound factory that, when scripts initialise, runs the parent's setup first and then
 * creates a node named soundnode that plays the constructor's sound name on a loop.
 */
package unnamed;

import n4java.NSoundNode;

import elmeno.role.PropertySupplier;

public class SoundNodeInitializer extends PositionalSoundFactory {
    private String soundName;
    private NSoundNode soundNode;
    
    public SoundNodeInitializer(VfsManager context, PropertySupplier props, String sound) {
        super(context, props);
        this.soundName = sound;
    }
    
    public void onInitScripts() {
        super.onInitScripts();
        soundNode = createSound("soundnode", soundName);
        soundNode.setLooping(true);
    }
}
