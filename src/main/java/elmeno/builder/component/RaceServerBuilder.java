package elmeno.builder.component;

import unnamed.ManagedScene;
import unnamed.ParameterSpec;
import unnamed.RaceController;
import unnamed.VfsManager;

import elmeno.role.ParameterManager;
import elmeno.role.PropertySupplier;

public class RaceServerBuilder extends ManagedScene {

    public RaceServerBuilder(VfsManager vfsManager, PropertySupplier supplier) {
        super(vfsManager, supplier);
    }

    @Override
    public ParameterSpec createParameters() {
        ParameterManager.ParameterList params = new ParameterManager.ParameterList() {
        };

        return params;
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
    public void onLeave() {

        if(!supplier.isRunning()) {
            addComponent(new RaceController(getContext(), supplier));
        }
    }

    @Override
    public void onTick() {

    }

    @Override
    public void buildSound() {

    }
}
