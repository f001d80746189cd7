/*
 * Dialog that asks the user to press a key for a named binding. Opening it tells the control
 * server to start capturing with the primary flag and callback given at construction.
 */
package unnamed;

public class ChangeKeyDialog extends ChildMenuItem {
    private String keyName;
    private boolean isPrimary;
    private Updatable callback;
    private static final String FONT_NAME = "arialbi";
    private static final int FONT_SIZE = 16;
    private static final int LINE_HEIGHT = 20;
    private static final int DIALOG_WIDTH = 400;

    public ChangeKeyDialog(VfsManager vfsManager, String s, boolean flag, Updatable imageEntry) {
        // Fixed width of 400 and the translated title key; the remaining arguments go to the
        // parent unchanged.
        super(vfsManager, "lg_astro_changekeydlg_title", null, (float) (DIALOG_WIDTH), 2, null);
        isPrimary = flag;
        callback = imageEntry;
        keyName = s;
    }

    public void onUpdate() {
        super.onUpdate();
        // Builds two lines: the translated press-key prompt with the translated key name, then the
        // translated escape-to-cancel hint.
        setText(String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(Language.translateWithString("lg_astro_changekeydlg_presskey", Language.translate(keyName)))))).append("\n").append(Language.translate("lg_astro_changekeydlg_orescapecancel")))));
        setVisible(false);
    }

    protected void onOpen() {
        super.onOpen();
        ((ControlManager) getApplication().getServices().getNodeValue("/elmeno/manager/control_server")).startBinding(keyName, isPrimary, callback);
    }
}
