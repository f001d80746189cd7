/*
 * Yes/no prompt. The constructor builds a GridMenu backed by a one-by-two TileGrid that holds a
 * yes and a no EnterToSelectDialog, each reporting back to this object. onUpdate places the window
 * in the content area, selects the first cell and hides the dialog. When a button reports, onEntry
 * records the answer and notifies the parent, after which getAnswer can be read.
 */
package unnamed;

public class YesNoDialog extends ChildMenuItem implements ActorEventListener, EntryListener {
    public YesNoDialog(final VfsManager p, final String caption, final String imageNameBg, final Object data) {
        // The 400 passed here is the same value held in DIALOG_WIDTH below.
        super(p, caption, null, 400f, 4, data);
        this.dialogWindow = new GridMenu(this.getApplication(), imageNameBg, this, false);
        this.buttonGroup = new TileGrid(1, 2);
        this.buttonGroup.setEnabled(false);
        this.dialogWindow.setGrid(this.buttonGroup);
        this.configureLayout(50, 2);
        final EnterToSelectDialog yesButton = new EnterToSelectDialog(this.getApplication(), "arialbi", 16, "yes", "lg_astro_yesnodlg_yes", this);
        this.buttonGroup.setTile(0, 0, yesButton);
        final EnterToSelectDialog noButton = new EnterToSelectDialog(this.getApplication(), "arialbi", 16, "no", "lg_astro_yesnodlg_no", this);
        this.buttonGroup.setTile(1, 0, noButton);
    }

    public void onEntry(final String caption, final String action) {
        // The answer is true only when caption is the same String object as the "yes" literal,
        // which interning makes identical to the one handed to the yes button; any other caption
        // records false.
        this.answer = new Boolean(caption == "yes");
        this.notifyParent(false);
    }

    public boolean getAnswer() {
        // Valid only after onEntry has run; with assertions off, an unset answer throws a
        // NullPointerException when unboxed.
        assert this.answer != null;
        return (boolean) this.answer;
    }

    public void onUpdate() {
        super.onUpdate();
        // Each call sets a fresh layout and adds the window again, then selects cell 0,0 and hides
        // the dialog.
        this.content.setLayout(new AlignmentLayout(0, 2, 2, 2));
        this.content.addComponent(this.dialogWindow);
        this.dialogWindow.selectCell(0, 0);
        this.setVisible(false);
    }

    public void onNotify(final String e) {
        this.setText(e);
    }

    public void onAdded(final GridMenu menu) {
    }

    public void onRemoved(final GridMenu menu) {
    }

    private void configureLayout(final int separation, final int alignment) {
        // Column 0 gets weight 0 and the given separation, the cursor is set to 20 (the value of
        // ROW_HEIGHT), and one group is created that holds only column 0.
        final WeightedIntTable cols = this.dialogWindow.getLayout();
        cols.setWeight(0, 0);
        cols.setValue(0, separation);
        cols.setCursor(20);
        cols.setOffset(alignment);
        cols.setEnabled(true);
        cols.allocateGroups(1);
        cols.setGroup(0, new int[]{0});
    }

    public static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * These constants hold the same font, size, captions, row height and width that are written as
     * literals in the constructor and configureLayout.
     */
    private static final String FONT_NAME = "arialbi";
    private static final int FONT_SIZE = 16;
    private static final int ROW_HEIGHT = 20;
    private static final String YES_TEXT = "yes";
    private static final String NO_TEXT = "no";
    private static final int DIALOG_WIDTH = 400;
    private TileGrid buttonGroup;
    private GridMenu dialogWindow;
    private Boolean answer;
    private static final boolean assertionsDisabled;
    public static Class selfClass;

    static {
        // Resolves and caches the class object, then records whether assertions are enabled for
        // it.
        assertionsDisabled = !((YesNoDialog.selfClass != null) ? YesNoDialog.selfClass : (YesNoDialog.selfClass = loadClass("unnamed.YesNoDialog"))).desiredAssertionStatus();
    }
}
