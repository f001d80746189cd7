/*
 * Adds a RaceController GUI element when the scene is left; it declares no parameters and does no
 * work in any other hook.
 */
package elmeno.builder.component;

import unnamed.ManagedScene;
import unnamed.RaceController;
import unnamed.VfsManager;

import elmeno.role.ParameterManager;
import elmeno.role.PropertySupplier;

public class RaceServerBuilder extends ManagedScene {

    public RaceServerBuilder(VfsManager vfsManager, PropertySupplier supplier) {
        super(vfsManager, supplier);
    }

    @Override
    public ParameterManager.ParameterList getParameterList() {
        ParameterManager.ParameterList params = new ParameterManager.ParameterList() {
        };

        return params;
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

    /**
     * Unlike the other builders here, which check isAlive, this one adds the controller only when
     * the supplier reports that it is not running.
     */
    @Override
    public void onLeave() {

        if(!supplier.isRunning()) {
            addGuiElement(new RaceController(getContext(), supplier));
        }
    }

    @Override
    public void onTick() {

    }

    @Override
    public void onUpdate() {

    }
}
