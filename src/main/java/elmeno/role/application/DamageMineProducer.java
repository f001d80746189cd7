/*
 * Mine producer with four extra float settings. getParameterList declares them and
 * declareProperties reads them into fields, which the getters return. The string keys must match
 * between those two methods, and each getter returns 0 until declareProperties has run.
 */
package elmeno.role.application;

import unnamed.VfsManager;
import unnamed.GameConfig;
import unnamed.PropertyKeys;

import elmeno.role.ParameterManager;

public class DamageMineProducer extends MineProducer {

    public DamageMineProducer(VfsManager rmanager) {
        super(rmanager);
    }

    /**
     * Reads the value from GameConfig under the damage-mine key on every call, without caching it.
     */
    public int getMineKind() {
        return GameConfig.getInt(PropertyKeys.P_DAMAGE_MINE_PER_LAP_INT);
    }

    public float getDeviationStrength() {
        return deviationStrength;
    }

    public float getDamageAtCenter() {
        return damageAtCenter;
    }

    public float getDamageAtBorder() {
        return damageAtBorder;
    }

    public float getVibrationStrength() {
        return vibrationStrength;
    }

    /**
     * Calls the parent first so its properties are declared before the four floats are read.
     */
    public void declareProperties(RolePropertyList rolepropertylist) {
        super.declareProperties(rolepropertylist);
        deviationStrength = getFloat("deviation_strength");
        vibrationStrength = getFloat("vibration_strength");
        damageAtBorder = getFloat("damage_at_border");
        damageAtCenter = getFloat("damage_at_center");
    }

    /**
     * Adds the four float keys to the parent's list with empty descriptions, so the parent's
     * parameters stay declared as well.
     */
    public ParameterManager.ParameterList getParameterList() {
        ParameterManager.ParameterList parametermanager$parameterlist = super.getParameterList();
        parametermanager$parameterlist.addFloat("deviation_strength", "");
        parametermanager$parameterlist.addFloat("vibration_strength", "");
        parametermanager$parameterlist.addFloat("damage_at_center", "");
        parametermanager$parameterlist.addFloat("damage_at_border", "");
        return parametermanager$parameterlist;
    }

    private static final String DEVIATION_STRENGTH_KEY = "deviation_strength";
    private static final String VIBRATION_STRENGTH_KEY = "vibration_strength";
    private static final String DAMAGE_AT_CENTER_KEY = "damage_at_center";
    private static final String DAMAGE_AT_BORDER_KEY = "damage_at_border";
    private float deviationStrength;
    private float vibrationStrength;
    private float damageAtCenter;
    private float damageAtBorder;

}
