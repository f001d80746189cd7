package elmeno.builder.component;

import unnamed.VfsManager;
import unnamed.ParameterHolder;
import unnamed.ManagedScene;

import elmeno.role.ParameterManager;
import elmeno.role.PropertySupplier;

public class TankBuilder extends ManagedScene {


    public TankBuilder(VfsManager node, PropertySupplier supplier) {
        super(node, supplier);
    }


    public ParameterHolder getParameterList() {
        return new ParameterManager.ParameterList() {
        };
    }

    public void onEnter2() {
    }

     public void onLoad() {

     }

     public void onStart() {
     }

     public void onReady() {
     }

     public void onLeave() {
     }

     public void onResume() {
     }

     public void onTick() {
     }

}
