/*
 * Turns a held fire key into repeated shots from one of the ship's weapon slots, only while that
 * slot's weapon group is the active one. A key change becomes a FireInputData event, and
 * handleEvent stores it as the RateProperty's enabled flag. Each onUpdate then recomputes whether
 * this canon is selected and how far it has reloaded. When it is selected, firing and fully
 * reloaded, it takes ammo from the linked AmmoSupplier and launches one ProjectileActor per
 * granted projectile from the muzzle. The time server (onInit), the properties (declareProperties)
 * and the ammo link must all be in place before the first onUpdate.
 */
package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.ChangeGroupProperty;
import unnamed.PhysicalBody;
import unnamed.ProjectileActor;
import unnamed.ProjectileState;
import unnamed.RateProperty;
import unnamed.RigidBodyResetProperty;
import unnamed.RoleInterfaceFinder;
import unnamed.TimeServer;
import unnamed.VfsManager;
import unnamed.WeaponSelectedProperty;

import elmeno.role.Component;
import elmeno.role.ParameterManager;
import elmeno.role.RoleInterface;
import elmeno.role.application.interf.AmmoConsumer;
import elmeno.role.application.interf.AmmoSupplier;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

// ============================================================================================
//
//      Canon
//
//      Canon d'un vaisseau : il tire les projectiles (ProjectileActor, sous-acteurs) de
//  l'arme de son composant (AmmoSupplier : LaserProducer), par la bouche de son composant
//  (ChildRigidBody), droit devant le vaisseau.
//      Il occupe l'emplacement 'slot' (1..3) du cockpit ; il est choisi (WeaponSelectedProperty)
//  quand le groupe d'armes du vaisseau (ChangeGroupProperty du PowerUpManager) est le sien.
//  Tant que la touche lg_ctrl_fire est tenue (par la vérité : FireInputData ; RateProperty),
//  le canon choisi tire 'rate' coups par seconde, chacun de 'projectiles' projectiles pris
//  aux munitions ; ProjectileState annonce chaque tir et la recharge (0..1).
//
// ============================================================================================
public class Canon extends LocalActorLauncher
{

    public static final String CONTROL_NAME = "lg_ctrl_fire";

    public static final String SLOT_KEY = "slot";
    public static final String RATE_KEY = "rate";
    public static final String PROJECTILES_KEY = "projectiles";
    public static final String SHOTS_PER_LEVEL_KEY = "shots_per_level";
    public static final String SPEED_KEY = "speed";
    public static final String LIFE_TIME_KEY = "life_time";

    public Canon(VfsManager context)
    {
        super(context);
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void onFlagChanged(String name, boolean signal)
    {
        // The key state is not applied here: it goes out as an event, and only handleEvent changes
        // the RateProperty.
        if (name.equals(CONTROL_NAME)) sendFromSelf(new FireInputData(signal), true);
    }

    public void handleEvent(Object parameter)
    {
        if (parameter instanceof FireInputData) {

            // The enabled flag stays set while the key is held, so onUpdate keeps firing at the
            // rate with no further events.
            fireControl.setEnabled(((FireInputData)parameter).firing);

        } else

            super.handleEvent(parameter);
    }

    public void onStart()
    {
        // Registering the name is what makes onFlagChanged receive this key.
        registerControlName(CONTROL_NAME);
    }

    // onUpdate
    //
    // choix par le groupe d'armes du vaisseau ; recharge ; tir
    public void onUpdate()
    {
        super.onUpdate();

        Component root = getComponent().getRoot();

        // The slot is 1-based and the group value 0-based: slot 2 is selected when the group value
        // is 1. A root without a ChangeGroupProperty never selects the canon.
        boolean nowSelected = root.hasProperty(ChangeGroupProperty.class)
                && ((ChangeGroupProperty)root.getProperty(ChangeGroupProperty.class)).getGroupValue() == getInt(SLOT_KEY) - 1;
        // Only a change is pushed to WeaponSelectedProperty, not every frame.
        if (nowSelected != selected) {

            selected = nowSelected;
            weaponSelected.setWeaponSelected(selected);
        }

        double now = time.getTotalSeconds();
        // Reload is the number of shot intervals elapsed since the last shot. With rate 4 and 0.1
        // s elapsed it is 0.4, and after 0.25 s it reaches 1. lastShot starts at negative
        // infinity, so with a positive rate the first reload is infinite and the first shot is
        // never delayed.
        float reload = (float)((now - lastShot) * fireControl.getRate());
        // Clamped to 0..1 before it is published as the recharge in the ProjectileState.
        projectile.setLaunchSpeed(reload < 1 ? reload : 1);

        // The root's rigid body is needed below to place the muzzle, so the canon waits until that
        // body exists.
        if (!selected || !fireControl.isEnabled() || reload < 1 || !root.hasProperty(RigidBodyResetProperty.class)) return;

        // Requires the ammo link from _AmmoConsumerInterface. A count of zero or less, such as an
        // empty supplier, skips the shot and keeps reload at 1.
        int count = ammo.getAmmo(projectile.getProjectileCount());
        if (count <= 0) return;

        ammo.setAmmo(count);
        // lastShot moves only when a shot really happens, so the next reload is measured from it.
        lastShot = now;
        projectile.setPreLaunch();

        // la bouche : sa place sur le vaisseau, tournée et portée par le corps du vaisseau
        PhysicalBody ship = ((RigidBodyResetProperty)root.getProperty(RigidBodyResetProperty.class)).getPrimary();
        // The canon's own component must carry a RigidBodyResetProperty, such as the one
        // ChildRigidBody declares.
        PhysicalBody muzzle = ((RigidBodyResetProperty)getComponent().getProperty(RigidBodyResetProperty.class)).getPrimary();

        Matrix3D orientation = new Matrix3D();
        ship.getOrientation(orientation);
        Vector3D offset = new Vector3D();
        muzzle.getPosition(offset);
        Vector3D position = new Vector3D();
        // The muzzle position is used as an offset in ship space: it is rotated by the ship's
        // orientation, then moved by the ship's position. Example: ship at (10,0,0) with identity
        // orientation and muzzle at (0,0,2) gives (10,0,2).
        position.transform(orientation, offset);
        Vector3D shipPosition = new Vector3D();
        ship.getPosition(shipPosition);
        position.add(shipPosition);

        for (int i = 0; i < count; ++i) {

            // Every projectile of the shot gets the same spawn point and orientation, the speed
            // parameter, and an expiry time of now plus life_time.
            launch(new ProjectileActor(getContext(), new Vector3D(position), new Matrix3D(orientation), position, orientation,
                    getFloat(SPEED_KEY), now + getFloat(LIFE_TIME_KEY), false));
        }
    }

    public void declareProperties(RolePropertyList properties)
    {
        super.declareProperties(properties);

        projectile = new ProjectileState();
        // The shot count is set to the slot number. Launch speed starts at 1, meaning loaded.
        projectile.setShotCount(getInt(SLOT_KEY));
        projectile.setProjectileCount(getInt(PROJECTILES_KEY));
        projectile.setMaxShots(getInt(SHOTS_PER_LEVEL_KEY));
        projectile.setLaunchSpeed(1);
        properties.add(projectile);

        fireControl = new RateProperty();
        fireControl.setRate(getFloat(RATE_KEY));
        properties.add(fireControl);

        weaponSelected = new WeaponSelectedProperty();
        properties.add(weaponSelected);
    }

    protected void attachInterfaces(RoleInterfaceList list)
    {
        // The supplier found here is stored by _AmmoConsumerInterface.onLinked.
        list.addRequiredInterface(AmmoConsumer.class, null, new _AmmoConsumerInterface(), new RoleInterfaceFinder(), -1, -1);
    }

    /**
     * Accepts any link and casts the remote side to AmmoSupplier; a remote that is not one makes
     * the cast throw.
     */
    private class _AmmoConsumerInterface extends RoleInterface implements AmmoConsumer {

        public boolean canLink(RoleInterface iface, int slot) {
            return true;
        }

        public void onLinked(RoleInterface localIface, RoleInterface remoteIface) {
            ammo = (AmmoSupplier)remoteIface;
        }
    }

    public ParameterManager.ParameterList getParameterList()
    {
        ParameterManager.ParameterList parameters = new ParameterManager.ParameterList() {};
        parameters.addInt(SLOT_KEY, "weapon slot of the cockpit, 1..3 (weapon group + 1)");
        parameters.addFloat(RATE_KEY, "shots per second");
        parameters.addInt(PROJECTILES_KEY, "projectiles per shot");
        parameters.addInt(SHOTS_PER_LEVEL_KEY, "shots per level of the cockpit's gauge");
        parameters.addFloat(SPEED_KEY, "projectile speed");
        parameters.addFloat(LIFE_TIME_KEY, "projectile life in seconds");
        return parameters;
    }

    public void onInit()
    {
        // The time server must exist at init, because onUpdate reads it every frame.
        time = (TimeServer)getContext().getServices().getNodeValue("/sys/servers/time");
    }


    // FireInputData
    //
    // la touche de tir pressée ou lâchée
    public static class FireInputData implements Serializable
    {
        /**
         * Only this boolean travels; writeObject and readObject must keep the same field order.
         */
        public boolean firing;

        public FireInputData(boolean firing)
        {
            this.firing = firing;
        }

        private void writeObject(ObjectOutputStream out) throws IOException
        {
            out.writeBoolean(firing);
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
        {
            firing = in.readBoolean();
        }

        /**
         * No-argument constructor, used only inside the class.
         */
        private FireInputData()
        {
        }
    }

    private ProjectileState projectile;
    private RateProperty fireControl;
    private WeaponSelectedProperty weaponSelected;
    private AmmoSupplier ammo;
    private TimeServer time;
    private boolean selected;
    /**
     * Negative infinity, so the first reload computes as fully loaded.
     */
    private double lastShot = Double.NEGATIVE_INFINITY;
}
