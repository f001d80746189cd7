package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;

import unnamed.BoostProperty;
import unnamed.ChangeGroupProperty;
import unnamed.PowerupProperty;
import unnamed.RoleInterfaceFinder;
import unnamed.ShieldProperty;
import unnamed.StackChangeProperty;
import unnamed.TimeServer;
import unnamed.VfsManager;

import elmeno.role.Component;
import elmeno.role.ParameterManager;
import elmeno.role.Role;
import elmeno.role.RoleInterface;
import elmeno.role.application.interf.PowerUpConsumer;

// ============================================================================================
//
//      PowerUpManager
//
//      Les power-ups du vaisseau (panneaux du cockpit). Un power-up ramassé (powerUp, ses
//  sortes dans l'ordre des scripts de la porte : 0 mine flash, 1 mine à dégâts, 2 boost,
//  3 bouclier, 4..6 arme 1..3) est annoncé (PowerupProperty) et mis en réserve : la sorte de
//  mine et leur nombre (StackChangeProperty), un boost (BoostProperty du BoostLauncher), le
//  bouclier (ShieldProperty, verrouillé : prêt), le groupe d'armes choisi (ChangeGroupProperty).
//  Les MineLauncher y mettent leurs mines à chaque tour (stockMines) et les y prennent (useMine).
//      La touche lg_ctrl_shield lève le bouclier prêt, par la vérité (ShieldInputData) : il
//  tient shield_duration secondes, sa force allant de 1 à 0.
//
// ============================================================================================
public class PowerUpManager extends Role
{

    public static final String CONTROL_NAME = "lg_ctrl_shield";

    public static final String SHIELD_DURATION_KEY = "shield_duration";

    /**
     * The kind numbers follow the gate scripts. Flash and damage mines are kept in the mines
     * property as icon numbers in the opposite order; see mineIcon.
     */
    public static final int KIND_FLASH_MINE = 0;
    public static final int KIND_DAMAGE_MINE = 1;
    public static final int KIND_BOOST = 2;
    public static final int KIND_SHIELD = 3;
    public static final int KIND_FIRST_WEAPON = 4;

    // icônes des mines du cockpit (formatMineName) : 0 mine à dégâts, 1 mine flash
    private static final int MINE_ICON_DAMAGE = 0;
    private static final int MINE_ICON_FLASH = 1;

    public PowerUpManager(VfsManager context)
    {
        super(context);
    }

    // powerUp
    //
    // un power-up ramassé
    public void powerUp(int kind)
    {
        // Every pickup is announced first, including kinds that no branch below handles, such as
        // negative ones.
        powerup.setPowerup(kind);

        if (kind == KIND_FLASH_MINE || kind == KIND_DAMAGE_MINE) {

            // A mine of the kind already held adds one to the stock, so 2 held becomes 3. A mine
            // of the other kind replaces the stock with a single mine.
            stockMines(kind, isMineKind(kind) ? mines.getPendingGroup() + 1 : 1);
        } else if (kind == KIND_BOOST) {

            // un boost de plus au réservoir de la pièce qui les lance (BoostLauncher)
            Iterator parts = getComponent().getComponents().values().iterator();
            // Every part of the ship that has a BoostProperty gets one more boost, so two such
            // parts would each get one.
            while (parts.hasNext()) {

                Component part = (Component)parts.next();
                if (part.hasProperty(BoostProperty.class)) ((BoostProperty)part.getProperty(BoostProperty.class)).stackBoost();
            }
        } else if (kind == KIND_SHIELD) {

            // Locked means ready: the shield is stocked but not yet raised; handleEvent raises it
            // and clears the lock.
            shield.setShieldLocked(true);
        } else if (kind >= KIND_FIRST_WEAPON) {

            // Weapon kinds map to groups from 0, so kind 5 selects group 1.
            weapons.setGroup(kind - KIND_FIRST_WEAPON);
        }
    }

    // stockMines
    //
    // 'count' mines de la sorte (KIND_FLASH_MINE, KIND_DAMAGE_MINE) en réserve, à la place des autres
    public void stockMines(int kind, int count)
    {
        // The count replaces whatever was stocked; it is not added to it.
        mines.setPendingGroup(count);
        mines.setGroup(mineIcon(kind));
    }

    // isMineKind
    //
    // la réserve de mines est de cette sorte
    public boolean isMineKind(int kind)
    {
        return mines.getGroupValue() == mineIcon(kind);
    }

    // useMine
    //
    // prend une mine de cette sorte à la réserve, s'il y en a
    public boolean useMine(int kind)
    {
        // Refuses without touching the stock when the stock is of the other kind or already empty.
        if (!isMineKind(kind) || mines.getPendingGroup() <= 0) return false;

        mines.setPendingGroup(mines.getPendingGroup() - 1);
        return true;
    }

    /**
     * Flash maps to icon 1 and every other kind maps to icon 0, so isMineKind(KIND_FLASH_MINE)
     * compares against 1.
     */
    private static int mineIcon(int kind)
    {
        return kind == KIND_FLASH_MINE ? MINE_ICON_FLASH : MINE_ICON_DAMAGE;
    }

    public boolean isShielded()
    {
        return shield.isShielded();
    }

    public void onFlagChanged(String name, boolean signal)
    {
        // Only the press (signal true) asks for the shield; the release does nothing.
        if (name.equals(CONTROL_NAME) && signal) sendFromSelf(new ShieldInputData(), true);
    }

    public void handleEvent(Object parameter)
    {
        // The shield goes up only if one is ready and none is already up, so a second press while
        // shielded does not spend or extend it.
        if (parameter instanceof ShieldInputData && shield.isShieldLocked() && !shield.isShielded()) {

            shield.setShieldLocked(false);
            // The end time is absolute, in the time server's seconds; onUpdate derives the
            // strength from it.
            shieldEnd = time.getTotalSeconds() + getFloat(SHIELD_DURATION_KEY);
            shield.setShieldStrength(1);
            shield.setShielded(true);
        }
    }

    public void onStart()
    {
        registerControlName(CONTROL_NAME);
        setUpdatable(true);
    }

    // onUpdate
    //
    // le bouclier levé faiblit jusqu'à tomber
    public void onUpdate()
    {
        // Strength is recomputed each update as the share of the duration still left: with
        // shield_duration 8, after 2 seconds left is 6 and strength is 0.75.
        if (!shield.isShielded()) return;

        double left = shieldEnd - time.getTotalSeconds();
        if (left > 0) {

            shield.setShieldStrength((float)(left / getFloat(SHIELD_DURATION_KEY)));
        } else {

            shield.setShieldStrength(0);
            shield.setShielded(false);
        }
    }

    public void declareProperties(RolePropertyList properties)
    {
        powerup = new PowerupProperty();
        properties.add(powerup);
        mines = new StackChangeProperty();
        properties.add(mines);
        shield = new ShieldProperty();
        properties.add(shield);
        weapons = new ChangeGroupProperty();
        properties.add(weapons);
    }

    public RoleInterfaceList getInterfaceList()
    {
        RoleInterfaceList list = new RoleInterfaceList();
        list.addRequiredInterface(PowerUpConsumer.class, null, new _PowerUpConsumerInterface(), new RoleInterfaceFinder(), -1, -1);
        return list;
    }

    // les portes franchies par le Racer du vaisseau (PowerUpSupplier)
    private class _PowerUpConsumerInterface extends RoleInterface implements PowerUpConsumer {

        public boolean canLink(RoleInterface iface, int slot) {
            return true;
        }

        public void onLinked(RoleInterface localIface, RoleInterface remoteIface) {
        }

        public void powerUp(int kind) {
            PowerUpManager.this.powerUp(kind);
        }
    }

    public ParameterManager.ParameterList getParameterList()
    {
        ParameterManager.ParameterList parameters = new ParameterManager.ParameterList() {};
        parameters.addFloat(SHIELD_DURATION_KEY, "seconds a raised shield holds");
        return parameters;
    }

    public GlobalStateList getGlobalStateList()
    {
        return new GlobalStateList();
    }

    public void onInit()
    {
        time = (TimeServer)getContext().getServices().getNodeValue("/sys/servers/time");
    }

    public void handleParameter(String parameter, Object value) {}

    // getState
    //
    // le bouclier, le groupe d'armes et les mines de la vérité, pour les ombres (son image sur les
    // autres vaisseaux : power-ups et mines du tour ne viennent qu'à la vérité)
    public Object getState()
    {
        // The argument order, icon before count, must match the constructor and setState.
        return new PowerUpCorrectionData(shield.isShielded(), shield.getShieldStrength(), weapons.getGroupValue(),
                mines.getGroupValue(), mines.getPendingGroup());
    }

    public void setState(Object stateValue)
    {
        // Properties exist only after declareProperties; a state that arrives earlier is dropped.
        if (shield == null) return;

        PowerUpCorrectionData state = (PowerUpCorrectionData)stateValue;
        shield.setShieldStrength(state.strength);
        // The end time is rebuilt from the strength so onUpdate carries on the same fall: strength
        // 0.5 with a 10-second duration ends 5 seconds from now.
        shieldEnd = time.getTotalSeconds() + state.strength * getFloat(SHIELD_DURATION_KEY);
        shield.setShielded(state.shielded);
        weapons.setGroup(state.weaponGroup);
        mines.setPendingGroup(state.mineCount);
        mines.setGroup(state.mineIcon);
    }


    // ShieldInputData
    //
    // la touche du bouclier pressée
    public static class ShieldInputData implements Serializable
    {
        public ShieldInputData()
        {
        }

        /**
         * Carries no fields, so nothing is written or read; the class alone is the message.
         */
        private void writeObject(ObjectOutputStream out) throws IOException
        {
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
        {
        }
    }

    // PowerUpCorrectionData
    //
    // le bouclier : levé, sa force ; le groupe d'armes choisi ; la sorte des mines et leur nombre
    public static class PowerUpCorrectionData implements Serializable
    {
        public boolean shielded;
        public float strength;
        public int weaponGroup;
        public int mineIcon;
        public int mineCount;

        public PowerUpCorrectionData(boolean shielded, float strength, int weaponGroup, int mineIcon, int mineCount)
        {
            this.shielded = shielded;
            this.strength = strength;
            this.weaponGroup = weaponGroup;
            this.mineIcon = mineIcon;
            this.mineCount = mineCount;
        }

        private void writeObject(ObjectOutputStream out) throws IOException
        {
            // Write order must match readObject field for field.
            out.writeBoolean(shielded);
            out.writeFloat(strength);
            out.writeInt(weaponGroup);
            out.writeInt(mineIcon);
            out.writeInt(mineCount);
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
        {
            shielded = in.readBoolean();
            strength = in.readFloat();
            weaponGroup = in.readInt();
            mineIcon = in.readInt();
            mineCount = in.readInt();
        }

        private PowerUpCorrectionData()
        {
        }
    }

    private PowerupProperty powerup;
    private StackChangeProperty mines;
    private ShieldProperty shield;
    private ChangeGroupProperty weapons;
    private TimeServer time;
    private double shieldEnd;
}
