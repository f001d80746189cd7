/*
 * HUD panel showing ON or OFF for one setting. While setPaused(true) is in effect, a listener sits
 * in container slot 6 and flips the state on each true value it receives. Each flip reports the
 * setting key to the EntryListener.
 */
package unnamed;

public class ToggleButton extends HudPanel {

    public ToggleButton(VfsManager game, String containerKey, int width, String itemName, EntryListener listener) {
        super(game, containerKey, width, false);

        this.settingKey = itemName;
        this.callback = listener;
    }

    public void setOn(boolean newValue) {
        setText(newValue?ON_LABEL:OFF_LABEL);
        isOn = newValue;
    }

    public boolean isOn() {
        return isOn;
    }

    public String getTitle() {
        return hintKey;
    }

    public void setPaused(boolean selected) {
        super.setPaused(selected);
        if (selected) {
    		addToContainer(6, new BooleanListener(){

    			public void onChanged(boolean value) {
    				if(value) {
    					ToggleButton.invokeToggle(ToggleButton.this);
    				}
    			}
    			
    		});
        }
        else {
        	// Called on every deselect, whether or not a listener was added.
        	removeFromContainer(6);
        }
    }

    private void toggle() {
    	setOn(!isOn);
        // The value passed is always "default", so the new state is not carried in the call; it is
        // read from isOn.
        callback.onEntry(settingKey, "default");
    }


    private boolean isOn;

    private static final String ON_LABEL = "ON";
    private static final String OFF_LABEL = "OFF";


    private String settingKey;
    private String hintKey = "lg_astro_dialog_entertochangeonoff";
	private EntryListener callback;

    public static void invokeToggle(ToggleButton toggle){
    	toggle.toggle();
    }

}
