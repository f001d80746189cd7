/*
 * Dialog that lists every control with its main and alternate key binding and lets the user clear,
 * edit or reset them. The constructor builds a left panel with close and defaults buttons and a
 * right grid with one row per control name from the control server. onUpdate attaches both panels
 * and enables label refreshes. Button presses arrive through onEntry, which either acts on the
 * whole dialog or decodes the button's numeric key into a control and slot, asks the control
 * server to change it, and refreshes the labels.
 */
package unnamed;

/**
 * Dialog used to change the control options.
 */
public class ControlOptionsDialog extends ListHost implements ActorEventListener, EntryListener, Updatable {

    private static final String FONT_NAME = "arialbi";

    private static final int FONT_SIZE = 16;

    private static final int BUTTON_COLUMNS = 2;

    private static final int DIALOG_WIDTH = 750;

    private static final String DEFAULTS_ACTION = "defaults";

    private static final String CLOSE_ACTION = "close";

    // Private instance variables.

    // The left panel.
    private GridMenu leftPanel;

    // The right panel.
    private GridMenu rightPanel;

    // The control server.
    private ControlManager controlServer;

    public ControlOptionsDialog(VfsManager manager) {
        super(manager, "control_options", "lg_astro_controloptiondlg_title", null, DIALOG_WIDTH, 3, 92);
        // The control server is looked up by path from the application's services before the
        // panels are built, because buildRightPanel reads its control names to size the grid.
        controlServer = (ControlManager)getApplication().getServices().getNodeValue("/elmeno/manager/control_server");
        buildLeftPanel();
        buildRightPanel();
    }

    public void onUpdate() {
        super.onUpdate();
        valueWidget.setLayout(new AlignmentLayout(1, 2, 2, 2));
        valueWidget.addComponent(leftPanel);
        valueWidget.addComponent(rightPanel);

        // Set the background.
        HudImage image = new HudImage(getApplication(), "data/maps/hud/interfaceship.png", "");
        rightPanel.setBackground(image);
        image.setElementNames(HudManager.GAUGE_BACK_NAMES);
        image.setColor(.5f, .5f, .5f);

        // refreshBindings does nothing until this flag is set, so the button labels are first
        // filled here, after both panels are attached; the dialog then starts hidden.
        bindingsReady = true;
        refreshBindings();
        setVisible(false);
    }

    public void onNotify(String modeName) {
        setText(modeName);
    }

    /**
     * Whenever the right panel is added, the left one is made active instead; onRemoved mirrors
     * this by activating the right panel when the left one is removed.
     */
    public void onAdded(GridMenu panel) {
        if (panel == rightPanel) {
            rightPanel.setActive(false);
            leftPanel.setActive(true);
        }
    }

    public void onRemoved(GridMenu panel) {
        if (panel == leftPanel) {
            leftPanel.setActive(false);
            rightPanel.setActive(true);
        }
    }

    /**
     * The close and defaults keys act on the whole dialog and return early; every other key is the
     * number a binding button was given in buildRightPanel.
     */
    public void onEntry(String key, String actionName) {
        if (key == DEFAULTS_ACTION) {
            // Restore all bindings back to their default value.
            controlServer.reloadBindings();
            refreshBindings();
            return;
        } else if (key == CLOSE_ACTION) {
            // Close dialog.
            setVisible(false);
            return;
        }

        // Get the control identifier.
        int val = Integer.parseInt(key);
        // Even numbers are main bindings and odd ones alternates: key 7 gives isAlt true and
        // identifier 3, the fourth control name.
        boolean isAlt = val % 2 != 0;
        int identifier = val / 2;
        String[] controlNames = controlServer.getControlNames();
        // The delete action clears that binding on the server and relabels at once; any other
        // action opens an editor for the same control and slot.
        if (actionName == "delete") {
            controlServer.clearBinding(controlNames[identifier], isAlt);
            refreshBindings();
        } else {
            openControlEditor(controlNames[identifier], isAlt);
        }
    }

    /**
     * Runs the close-request handling and then redraws the labels, so a binding changed while the
     * editor child was open becomes visible.
     */
    public void update() {
        onCloseRequested();
        refreshBindings();
    }

    protected void onOpen() {
        super.onOpen();
        noop();
        rightPanel.setActive(false);
        leftPanel.setActive(true);
    }

    private void noop() {}

    /**
     * The editor becomes the active child and receives this dialog, which implements Updatable.
     */
    private void openControlEditor(String controlName, boolean isAlternate) {
        setActiveChild(new ChangeKeyDialog(getApplication(), controlName, isAlternate, this));
    }

    private void buildLeftPanel() {
        // The close and defaults buttons occupy only one column.
        leftPanel = new GridMenu(getApplication(), Language.translateWithString("lg_astro_controloptiondlg_selectitemleft", ""), this, true);
        // Two columns by two rows: each row holds one action button in column 0 and a blank filler
        // in column 1.
        TileGrid layout = new TileGrid(BUTTON_COLUMNS, 2);
        layout.setEnabled(false);
        leftPanel.setGrid(layout);
        WeightedIntTable weightTable = leftPanel.getLayout();
        weightTable.setActive(true);
        weightTable.setWeight(0, 1);
        weightTable.setWeight(1, 1);
        weightTable.setValue(0, 170);
        weightTable.setValue(1, 10);
        weightTable.setCursor(20);
        weightTable.setOffset(10);
        weightTable.setEnabled(true);
        weightTable.allocateGroups(1);
        weightTable.setGroup(0, new int[] { 0 } );

        // Add the buttons.
        layout.setTile(0, 0, new EnterToSelectDialog(getApplication(), FONT_NAME, FONT_SIZE, CLOSE_ACTION, "lg_astro_controloptiondlg_close", this));

        // Add a filler button.
        layout.setTile(0, 1, new HudPanel(getApplication(), FONT_NAME, FONT_SIZE, true, SPACE));

        // Add the restore defaults button.
        layout.setTile(1, 0, new EnterToSelectDialog(getApplication(), FONT_NAME, FONT_SIZE, DEFAULTS_ACTION, "lg_astro_controloptiondlg_restoredefaults", this));

        // Add a filler button.
        layout.setTile(1, 1, new HudPanel(getApplication(), FONT_NAME, FONT_SIZE, true, SPACE));

    }

    private void buildRightPanel() {
        rightPanel = new GridMenu(getApplication(), Language.translateWithString("lg_astro_controloptiondlg_selectcontrolright", ""), this, true);
        String[] controlNames = controlServer.getControlNames();
        // One column for the name plus BUTTON_COLUMNS for the two bindings, and one row per
        // control; slots 0 to 2 hold the column headers.
        TileGrid layout = new TileGrid(BUTTON_COLUMNS + 1, controlNames.length);
        layout.setEnabled(true);

        layout.setSlot(0, new HudPanel(getApplication(), FONT_NAME, 18, false, "lg_astro_controloptiondlg_controlheader"));
        layout.setSlot(1, new HudPanel(getApplication(), FONT_NAME, 18, false, "lg_astro_controloptiondlg_keyheader"));
        layout.setSlot(2, new HudPanel(getApplication(), FONT_NAME, 18, false, "lg_astro_controloptiondlg_altkeyheader"));
        rightPanel.setGrid(layout);

        // Set up layout.
        WeightedIntTable weightTable = rightPanel.getLayout();
        weightTable.setActive(true);
        weightTable.setLimit(30);
        weightTable.setWeight(0, 2);
        weightTable.setWeight(1, 0);
        weightTable.setWeight(2, 0);
        weightTable.setValue(0, 180);
        weightTable.setValue(1, 180);
        weightTable.setValue(2, 180);
        weightTable.setCursor(20);
        weightTable.setOffset(15);
        weightTable.setEnabled(true);
        weightTable.allocateGroups(2);
        weightTable.setGroup(0, new int[] { 1 });
        weightTable.setGroup(1, new int[] { 2 });

        // Row i gets key strings 2*i for the main binding and 2*i+1 for the alternate, so for i =
        // 3 they are 6 and 7; onEntry depends on this numbering to decode them.
        for (int i = 0; i < controlNames.length; i++) {
            layout.setTile(i, 0, new HudPanel(getApplication(), FONT_NAME, 16, true, controlNames[i]));

            // Add two buttons for each control.
            // One to change the main control.
            // The other to change the alternative one.
            layout.setTile(i, 1, new ControlOptionDialog(getApplication(), FONT_NAME, 16, Integer.toString(2 * i), SPACE, this));
            layout.setTile(i, 2, new ControlOptionDialog(getApplication(), FONT_NAME, 16, Integer.toString(2 * i + 1), SPACE, this));
        }
    }

    /**
     * Refreshes the button labels.
     */
    private void refreshBindings() {
        if (!bindingsReady) {
            return;
        }

        TileGrid layout = rightPanel.getGrid();
        String[] controlNames = controlServer.getControlNames();

        for (int i = 0; i < controlNames.length; i++) {
            HudPanel button0 = (HudPanel)layout.getTile(i, 1);
            HudPanel button1 = (HudPanel)layout.getTile(i, 2);

            // Set the main control name.
            String mainName = controlServer.getBindingName(controlNames[i], false);
            String altName = controlServer.getBindingName(controlNames[i], true);
            // A control with no binding shows a single space rather than an empty label.
            button0.setText(mainName == null ? SPACE : mainName);
            button1.setText(altName == null ? SPACE : altName);
        }
    }

    private boolean bindingsReady = false;

    private static final String SPACE = " ";

} // End ControlOptionsDialog.
