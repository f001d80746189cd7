/*
 * Shows a translated on/off antigravity status in a dialog that starts hidden; onUpdate builds the
 * text, and setAntigravity reveals the dialog and restarts its delay on each real change.
 */
package unnamed;

public class AntigravityDialog extends DelayedAction {
    private static final int TEXT_SIZE = 16;
    private TextBubble statusText;

    public AntigravityDialog(VfsManager vfsManager) {
        super(vfsManager, "antigravity", "lg_astro_antigravdlg_title", null, 1.0f, 200.0f, 0);
    }

    public void onUpdate() {
        super.onUpdate();
        setHeightRelative(300.0f);
        valueWidget.setLayout(new AlignmentLayout(1, 2, 2, 2));
        statusText = new TextBubble(getApplication(), "arialbi", "hud1");
        valueWidget.addComponent(statusText);
        statusText.setFontHeight(16.0f);
        onText = Language.translate("lg_astro_antigravdlg_on");
        offText = Language.translate("lg_astro_antigravdlg_off");
        statusText.setText(offText);
        setVisible(false);
    }

    public void setAntigravity(boolean flag) {
        // Calls made before onUpdate has created the text are dropped, and the state is not
        // recorded.
        if (statusText != null) {
            // Repeating the current value does nothing, so the delay is not restarted.
            if (flag != antigravOn) {
                if (!isVisible()) {
                    setVisible(true);
                }
                scheduleDelay();
                antigravOn = flag;
                statusText.setText(antigravOn ? onText : offText);
            }
        }
    }

    private boolean antigravOn;
    private String onText;
    private String offText;
    {
        // Starts as on, so a first setAntigravity(true) changes nothing.
        antigravOn = true;
    }
}
