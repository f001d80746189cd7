/*
 * Shows a short-lived HUD line whenever pitch inversion is toggled. onUpdate builds the text
 * widget, loads the translated on and off labels and hides the panel. After that, setInverted
 * shows the matching label and schedules the delay.
 */
package unnamed;

public class PitchInversionModule extends DelayedAction {
    private static final int HUD_FONT_SIZE = 16;

    private TextBubble hudText;
    private boolean inverted = false;
    /**
     * Starts true, so the first setInverted call only records the state and shows nothing.
     */
    private boolean initialized = true;
    private String onLabel;
    private String offLabel;

    public PitchInversionModule(VfsManager g) {
        super(g, "pitch_inversion", "lg_astro_pitchinv_title", null, 1.0F, 200.0F, 0);
    }

    public void onUpdate() {
        super.onUpdate();
        setWidthRelative(300);
        valueWidget.setLayout(new AlignmentLayout(1, 2, 2, 2));

        hudText = new TextBubble(getApplication(), "arialbi", "hud1");
        valueWidget.addComponent(hudText);
        hudText.setFontHeight(16);

        onLabel = Language.translate("lg_astro_pitchinv_on");
        offLabel = Language.translate("lg_astro_pitchinv_off");

        // Shows the off label at first to match inverted, which starts false.
        hudText.setText(offLabel);

        setVisible(false);
    }

    public void setInverted(boolean on) {
        if(initialized) {
            // Disregard state when freshly launched
            inverted = on;
            initialized = false;
        } else if(hudText != null && on != inverted) {
            if(!isVisible()) {
                setVisible(true);
            }
            scheduleDelay();
            hudText.setText(on? onLabel: offLabel);

            inverted = on;
        }
    }
}
