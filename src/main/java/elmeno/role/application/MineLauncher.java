package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.NodeDescriptor;
import unnamed.RoleInterfaceFinder;
import unnamed.TypedObjectInputStream;
import unnamed.VfsManager;

import elmeno.role.ParameterManager;
import elmeno.role.RoleInterface;
import elmeno.role.application.interf.MineConsumer;
import elmeno.role.application.interf.MineSupplier;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

// ============================================================================================
//
//      MineLauncher
//
//      Pose les mines que fournit le MineProducer de son composant (MineSupplier) : un tir
//  (InputData : position, orientation, vitesse) lance une mine, sous-acteur du lanceur,
//  que MineTrigger retrouve par son numéro.
//
// ============================================================================================
public class MineLauncher extends LocalActorLauncher
{

    public MineLauncher(VfsManager context)
    {
        super(context);
    }

    // fire
    //
    // pose une mine là où est le vaisseau
    public void fire(Vector3D position, Matrix3D orientation, Vector3D velocity)
    {
        sendFromSelf(new InputData(position, orientation, velocity), true);
    }

    public NodeDescriptor getMine(int slot)
    {
        return (NodeDescriptor)getSubActor(slot);
    }

    public void handleEvent(Object parameter)
    {
        if (parameter instanceof InputData) {

            InputData input = (InputData)parameter;

            NodeDescriptor mine = supplier.getMine();
            mine.setPlacement(input.position, input.orientation, input.velocity);
            launch(mine);

        } else

            super.handleEvent(parameter);
    }

    public void onInit() {}

    public ParameterManager.ParameterList getParameterList()
    {
        return new ParameterManager.ParameterList() {};
    }

    protected void attachInterfaces(RoleInterfaceList list)
    {
        list.addRequiredInterface(MineConsumer.class, null, new _MineConsumerInterface(), new RoleInterfaceFinder(), -1, -1);
    }

    private class _MineConsumerInterface extends RoleInterface implements MineConsumer {

        public boolean canLink(RoleInterface iface, int slot) {
            return true;
        }

        public void onLinked(RoleInterface localIface, RoleInterface remoteIface) {
            supplier = (MineSupplier)remoteIface;
        }
    }

    public static class InputData implements Serializable {
    	public Vector3D	position;
    	public Vector3D velocity;
    	public Matrix3D	orientation;

    	public InputData(Vector3D position, Matrix3D orientation, Vector3D velocity) {
    		this.position = position;
    		this.orientation = orientation;
    		this.velocity = velocity;
    	}

    	private void writeObject(ObjectOutputStream out) throws IOException {
    		((CustomObjectOutput) out).writeObjectOfClass(position, Vector3D.class);
    		((CustomObjectOutput) out).writeObjectOfClass(velocity, Vector3D.class);
    		((CustomObjectOutput) out).writeObjectOfClass(orientation, Matrix3D.class);
    	}

    	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
    		position = (Vector3D) ((TypedObjectInputStream) in).readObjectOfClass(Vector3D.class);
    		velocity = (Vector3D) ((TypedObjectInputStream) in).readObjectOfClass(Vector3D.class);
    		orientation = (Matrix3D) ((TypedObjectInputStream) in).readObjectOfClass(Matrix3D.class);
    	}

    	private InputData() {
    	}
    }

    private MineSupplier supplier;
}
