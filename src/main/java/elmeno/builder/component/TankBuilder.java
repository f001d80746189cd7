/*
 * Scene builder that contributes nothing: every lifecycle hook is empty and its parameter list
 * declares no parameters, so an instance adds no graphics, behaviours or parameters.
 */
package elmeno.builder.component;

import unnamed.VfsManager;
import unnamed.ManagedScene;

import elmeno.role.ParameterManager;
import elmeno.role.PropertySupplier;

public class TankBuilder extends ManagedScene {


    public TankBuilder(VfsManager node, PropertySupplier supplier) {
        super(node, supplier);
    }


    public ParameterManager.ParameterList getParameterList() {
        return new ParameterManager.ParameterList() {
        };
    }

    public void onEnter2() {
    }

     public void onLoad() {

     }

     public void onEnter() {
     }

     public void onExit() {
     }

     public void onLeave() {
     }

     public void onUpdate() {
     }

     public void onTick() {
     }

}
