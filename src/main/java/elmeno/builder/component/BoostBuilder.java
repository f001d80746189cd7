/*
 * Adds boost pieces to a scene for a supplier: the declared sound name parameter feeds a
 * SoundBoostListener added in onUpdate, and onLeave adds a TankHudUpdater GUI element. Both are
 * added only while the supplier reports itself alive, and the other lifecycle hooks do nothing.
 */
package elmeno.builder.component;

import unnamed.ManagedScene;
import unnamed.SoundBoostListener;
import unnamed.TankHudUpdater;
import unnamed.VfsManager;

import elmeno.role.ParameterManager;
import elmeno.role.PropertySupplier;

public class BoostBuilder extends ManagedScene {

    private static final String soundNameKey = "sound_name";

    public BoostBuilder(VfsManager vfsManager, PropertySupplier supplier) {
        super(vfsManager, supplier);
    }

    /**
     * Builds a fresh list on each call holding only the sound_name string, which onUpdate reads
     * back through getParameterString.
     */
    public ParameterManager.ParameterList getParameterList() {
        ParameterManager.ParameterList params = new ParameterManager.ParameterList() {
        };
        params.addString(soundNameKey, "");

        return params;
    }

    @Override
    public void onLeave() {
        if (supplier.isAlive()) {
            supplier.getAddress().toString();
            addGuiElement(new TankHudUpdater(getContext(), supplier));
        }
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onEnter2() {

    }

    @Override
    public void onUpdate() {
        if (supplier.isAlive()) {
            addSoundActor(new SoundBoostListener(getContext(), supplier, getParameterString(soundNameKey)));
        }
    }

    @Override
    public void onTick() {

    }
}
