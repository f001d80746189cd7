package elmeno.builder.component;

import unnamed.ManagedScene;
import unnamed.ParameterSpec;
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

    public ParameterSpec createParameters() {
        ParameterManager.ParameterList params = new ParameterManager.ParameterList() {
        };
        params.addString(soundNameKey, "");

        return params;
    }

    @Override
    public void onLeave() {
        if (supplier.isAlive()) {
            supplier.getAddress().toString();
            addComponent(new TankHudUpdater(getContext(), supplier));
        }
    }

    @Override
    public void buildGraphics() {

    }

    @Override
    public void buildCollision() {

    }

    @Override
    public void buildPhysics() {

    }

    @Override
    public void onEnter2() {

    }

    @Override
    public void buildSound() {
        if (supplier.isAlive()) {
            addComponent(new SoundBoostListener(getContext(), supplier, getParameterString(soundNameKey)));
        }
    }

    @Override
    public void onTick() {

    }
}
