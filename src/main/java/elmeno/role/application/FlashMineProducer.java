/*
 * Mine producer with four extra float settings for flash length and fade timing. getParameterList
 * declares them and declareProperties reads them into fields, which the getters return. The keys
 * must match between those two methods, and each getter returns 0 until declareProperties has run.
 */
package elmeno.role.application;

import unnamed.VfsManager;
import unnamed.GameConfig;
import unnamed.PropertyKeys;

import elmeno.role.ParameterManager;

public class FlashMineProducer extends MineProducer {

    public FlashMineProducer(VfsManager rmanager) {
        super(rmanager);
    }

    /**
     * Reads the value from GameConfig under the flash-mine key on every call, without caching it.
     */
    public int getMineKind() {
        return GameConfig.getInt(PropertyKeys.P_FLASH_MINE_PER_LAP_INT);
    }

    public float getFlashLengthAtBorder() {
        return flashLengthAtBorder;
    }

    public float getFlashLengthAtCenter() {
        return flashLengthAtCenter;
    }

    public float getFlashFadeinLength() {
        return flashFadeinLength;
    }

    public float getFlashFadeoutLength() {
        return flashFadeoutLength;
    }

    /**
     * Calls the parent first so its properties are declared before the four floats are read.
     */
    public void declareProperties(RolePropertyList rolepropertylist) {
        super.declareProperties(rolepropertylist);
        flashLengthAtBorder = getFloat("flash_length_at_border");
        flashLengthAtCenter = getFloat("flash_length_at_center");
        flashFadeinLength = getFloat("flash_fadein_length");
        flashFadeoutLength = getFloat("flash_fadeout_length");
    }

    /**
     * Adds the four float keys to the parent's list with empty descriptions, so the parent's
     * parameters stay declared as well.
     */
    public ParameterManager.ParameterList getParameterList() {
        ParameterManager.ParameterList parametermanager$parameterlist = super.getParameterList();
        parametermanager$parameterlist.addFloat("flash_length_at_center", "");
        parametermanager$parameterlist.addFloat("flash_length_at_border", "");
        parametermanager$parameterlist.addFloat("flash_fadein_length", "");
        parametermanager$parameterlist.addFloat("flash_fadeout_length", "");
        return parametermanager$parameterlist;
    }

    private static final String FLASH_LENGTH_AT_CENTER_KEY = "flash_length_at_center";
    private static final String FLASH_LENGTH_AT_BORDER_KEY = "flash_length_at_border";
    private static final String FLASH_FADEIN_LENGTH_KEY = "flash_fadein_length";
    private static final String FLASH_FADEOUT_LENGTH_KEY = "flash_fadeout_length";
    private float flashLengthAtCenter;
    private float flashLengthAtBorder;
    private float flashFadeinLength;
    private float flashFadeoutLength;

}
