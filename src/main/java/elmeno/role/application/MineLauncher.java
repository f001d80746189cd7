package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.NodeDescriptor;
import unnamed.PhysicalBody;
import unnamed.RaceProperties;
import unnamed.RigidBodyResetProperty;
import unnamed.RoleInterfaceFinder;
import unnamed.TypedObjectInputStream;
import unnamed.VfsManager;
import unnamed.WeaponSelectedProperty;

import elmeno.role.Component;
import elmeno.role.ParameterManager;
import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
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
//      Ses mines sont dans la réserve du vaisseau (PowerUpManager) : à chaque tour (lap_end des
//  RaceProperties du Racer) il y en met autant que son MineProducer en donne par tour ; il est
//  choisi (WeaponSelectedProperty) quand la réserve est de sa sorte ; la touche lg_ctrl_mine
//  pose une mine de la réserve là où est le vaisseau.
//
// ============================================================================================
public class MineLauncher extends LocalActorLauncher
{

    public static final String CONTROL_NAME = "lg_ctrl_mine";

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
            if (!getPowerUpManager().useMine(getKind())) return;

            NodeDescriptor mine = supplier.getMine();
            mine.setPlacement(input.position, input.orientation, input.velocity);
            launch(mine);

        } else

            super.handleEvent(parameter);
    }

    public void onInit() {}

    public void onStart()
    {
        registerControlName(CONTROL_NAME);
    }

    // onFlagChanged
    //
    // la touche de mine : une mine là où est le vaisseau, à sa vitesse
    public void onFlagChanged(String name, boolean signal)
    {
        Component root = getComponent().getRoot();
        if (!name.equals(CONTROL_NAME) || !signal || !root.hasProperty(RigidBodyResetProperty.class)) return;

        PhysicalBody ship = ((RigidBodyResetProperty)root.getProperty(RigidBodyResetProperty.class)).getPrimary();
        Vector3D position = new Vector3D();
        Matrix3D orientation = new Matrix3D();
        Vector3D velocity = new Vector3D();
        ship.getPosition(position);
        ship.getOrientation(orientation);
        ship.getVelocity(velocity);
        fire(position, orientation, velocity);
    }

    // onUpdate
    //
    // mines de chaque tour ; choix par la sorte de la réserve
    public void onUpdate()
    {
        super.onUpdate();

        Component root = getComponent().getRoot();
        if (laps == null && root.hasProperty(RaceProperties.class)) {

            laps = new PropertyEventBox();
            laps.subscribeTo(root.getProperty(RaceProperties.class));
        }

        while (laps != null && laps.hasEvents()) {

            PropertyEvent event = laps.pollEvent();
            if (event.getName().equals(RaceProperties.LAP_END)) {

                getPowerUpManager().stockMines(getKind(), ((MineProducer)((RoleInterface)supplier).getRole()).getMineKind());
            }
        }

        boolean nowSelected = getPowerUpManager().isMineKind(getKind());
        if (nowSelected != selected) {

            selected = nowSelected;
            weaponSelected.setWeaponSelected(selected);
        }
    }

    public void declareProperties(RolePropertyList properties)
    {
        super.declareProperties(properties);
        weaponSelected = new WeaponSelectedProperty();
        properties.add(weaponSelected);
    }

    // getKind
    //
    // sorte de ses mines pour le PowerUpManager : celle de son MineProducer
    private int getKind()
    {
        return ((RoleInterface)supplier).getRole() instanceof FlashMineProducer ? PowerUpManager.KIND_FLASH_MINE : PowerUpManager.KIND_DAMAGE_MINE;
    }

    private PowerUpManager getPowerUpManager()
    {
        return (PowerUpManager)getComponent().getRoot().getRoles().get(PowerUpManager.class.getName());
    }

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
    private WeaponSelectedProperty weaponSelected;
    private boolean selected;
    private PropertyEventBox laps;
}
