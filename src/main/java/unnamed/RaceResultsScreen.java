/*
 * Race results screen that shows race standings and kill statistics in two ResultsTable panels
 * below a summary block. onUpdate builds the layout once: two summary grids pairing translation
 * keys with blank value labels, a table container that first holds a no-results message, and a
 * press-key hint. refreshData copies game config and item-database values into the value labels.
 * addRow and removeRow change raceCount and rebuild both tables with that many rows, which throws
 * away earlier cell contents. setRaceRow, setKillRow and updateRows fill cells, so they must
 * follow a rebuild that made enough rows.
 */
package unnamed;

import databaseitem.item.Track;

public class RaceResultsScreen extends ListHost {
    /**
     * Column specs are static and shared by every instance; race widths add up to 730 and kill
     * widths to 580, and only the last race column sets both flags.
     */
    private static final ColumnSpec[] racePanelColumns;
    private static final ColumnSpec[] killPanelColumns;
    /**
     * Keys shown in the left column of each summary grid; refreshData writes values by the same
     * index order.
     */
    private static final String[] raceInfoKeys;
    private static final String[] trackInfoKeys;
    /**
     * Same values as the literal 18 passed to each ResultsTable and the 750.00F passed to the
     * superclass constructor.
     */
    private static final int visibleRows = 18;
    private static final int panelHeight = 750;
    private boolean active2;
    private ResultsTable racePanel;
    private ResultsTable killPanel;
    private ComponentContainer tableContainer;
    /**
     * Row count shared by both tables and used as the loop bound in updateRows.
     */
    private int raceCount = 0;
    private TextBubble[] raceInfoLabels;
    private TextBubble[] trackInfoLabels;
    /**
     * Same texts as the literal placeholders in the code: "--" for negative kill or death counts
     * and " " for empty cells.
     */
    private static final String noValue = "--";
    private static final String blank = " ";

    static {
        // Each ColumnSpec pairs a translation key with a width.
        ColumnSpec[] raceColumns = new ColumnSpec[8];
        raceColumns[0] = new ColumnSpec("lg_racedlg_racecol_position", 60);
        raceColumns[1] = new ColumnSpec("lg_racedlg_racecol_name", 100);
        raceColumns[2] = new ColumnSpec("lg_racedlg_racecol_rank", 100);
        raceColumns[3] = new ColumnSpec("lg_racedlg_racecol_ship", 120);
        raceColumns[4] = new ColumnSpec("lg_racedlg_racecol_final_time", 70);
        raceColumns[5] = new ColumnSpec("lg_racedlg_racecol_best_lap", 70);
        raceColumns[6] = new ColumnSpec("lg_racedlg_racecol_fame", 80);
        raceColumns[7] = new ColumnSpec("lg_racedlg_racecol_extra", 130, true, true);
        racePanelColumns = raceColumns;
        ColumnSpec[] killColumns = new ColumnSpec[7];
        killColumns[0] = new ColumnSpec("lg_racedlg_killcol_position", 60);
        killColumns[1] = new ColumnSpec("lg_racedlg_killcol_name", 120);
        killColumns[2] = new ColumnSpec("lg_racedlg_killcol_level", 100);
        killColumns[3] = new ColumnSpec("lg_racedlg_killcol_ship", 120);
        killColumns[4] = new ColumnSpec("lg_racedlg_killcol_victim", 60);
        killColumns[5] = new ColumnSpec("lg_racedlg_killcol_death", 60);
        killColumns[6] = new ColumnSpec("lg_racedlg_killcol_total", 60);
        killPanelColumns = killColumns;
        String[] raceKeys = new String[4];
        raceKeys[0] = "lg_race_dlg_levelgroup";
        raceKeys[1] = "lg_race_dlg_mode";
        raceKeys[2] = "lg_race_dlg_automatic";
        raceKeys[3] = "lg_race_dlg_racepertrack";
        raceInfoKeys = raceKeys;
        String[] trackKeys = new String[4];
        trackKeys[0] = "lg_race_dlg_track";
        trackKeys[1] = "lg_race_dlg_invtrack";
        trackKeys[2] = "lg_race_dlg_laps";
        trackKeys[3] = "lg_race_dlg_gates";
        trackInfoKeys = trackKeys;
    }

    public RaceResultsScreen(VfsManager context) {
        // The title starts as a single space; updateTitle sets the real key later.
        super(context, "race", " ", null, 750.00F, 0, 88, false, true);
    }

    public void onUpdate() {
        super.onUpdate();
        active2 = true;
        content.setLayout(new AlignmentLayout(0, 2, 2, 2));

        ComponentContainer summaryRow = new ComponentContainer(getApplication());
        summaryRow.setLayout(new AlignmentLayout(1, 3, 2, 3));
        content.addComponent((Widget)summaryRow);
        // Both grids go into the same summary row, race info first; each call returns the value
        // labels, not the key labels, so refreshData can write into them.
        raceInfoLabels = createSummaryLabels(summaryRow, raceInfoKeys);
        trackInfoLabels = createSummaryLabels(summaryRow, trackInfoKeys);

        Widget spacer1 = new ForwardingComponent(getApplication());
        content.addComponent(spacer1);
        spacer1.setHeightRelative(10.00F);

        tableContainer = new ComponentContainer(getApplication());
        tableContainer.setLayout(new AlignmentLayout(0, 2, 2, 2));
        content.addComponent((Widget)tableContainer);

        // This message stays until the first rebuildPanels clears tableContainer.
        TextBubble noResultsText = new TextBubble(getApplication(), "arialbi", "hud1");
        tableContainer.addComponent(noResultsText);
        noResultsText.setFontHeight(25.00F);
        noResultsText.setText("lg_astro_racedlg_noresultavailable");

        Widget spacer2 = new ForwardingComponent(getApplication());
        content.addComponent(spacer2);
        spacer2.setHeightRelative(30.00F);

        TextBubble pressKeyText = new TextBubble(getApplication(), "arialbi", "hud1");
        content.addComponent(pressKeyText);
        pressKeyText.setFontHeight(16.00F);
        pressKeyText.setText("lg_astro_racedlg_presskey");

        // The screen is built hidden.
        setVisible(false);
    }

    public void refreshData() {
        // The level-group id is turned into a name through the item database found in the services
        // tree.
        GameItemDatabase gidb = (GameItemDatabase)getApplication().getServices().getNodeValue("/sys/servers/databaseinfos");
        int levelGroup = GameConfig.getInt(ConfigKeys.P_LEVEL_GROUP_INT);
        raceInfoLabels[0].setText(gidb.getGameItems().getLevelGroupName(levelGroup));
        raceInfoLabels[1].setText(GameConfig.getString(ConfigKeys.P_GAME_MODE_STR));
        raceInfoLabels[2].setText(GameConfig.getBoolean(ConfigKeys.P_AUTOMATIC_BOOL) ? "lg_race_dlg_automatic_yes" : "lg_race_dlg_automatic_no");
        raceInfoLabels[3].setText(Integer.toString(GameConfig.getInt(ConfigKeys.P_RACE_PER_TRACK_INT)));

        // The track id is stored as a string and parsed, so a non-numeric value throws
        // NumberFormatException.
        int itemId = Integer.parseInt(GameConfig.getString(ConfigKeys.P_CL_ID_STR));
        Track track = gidb.getGameItems().findTrackById(itemId);
        // An unknown id leaves a single space as the track name.
        if(track != null) {
            trackInfoLabels[0].setText(track.getName());
        } else {
            trackInfoLabels[0].setText(" ");
        }
        trackInfoLabels[1].setText(GameConfig.getBoolean(ConfigKeys.P_INV_TRACK_BOOL) ? "lg_race_dlg_invtrack_yes" : "lg_race_dlg_invtrack_no");
        trackInfoLabels[2].setText(Integer.toString(GameConfig.getInt(ConfigKeys.P_RACE_LAPS_INT)));
        trackInfoLabels[3].setText(Integer.toString(GameConfig.getInt(ConfigKeys.P_GATE_NB_INT)));
    }

    public void onRender() {
        super.onRender();
        active2 = false;
    }

    public void addRow() {
        // Each change rebuilds both tables from scratch, so every cell set earlier must be written
        // again.
        raceCount++;
        rebuildPanels();
    }

    public void removeRow() {
        raceCount--;
        rebuildPanels();
    }

    private void rebuildPanels() {
        // Clears the old tables, and the no-results text on the first call, then adds the race
        // table, a spacer 20 high and the kill table, each with raceCount rows and 18 visible.
        tableContainer.removeAll();
        racePanel = new ResultsTable(this, getApplication(), "lg_astro_racedlg_racetitle", racePanelColumns, raceCount, 18);
        tableContainer.addComponent((Widget)racePanel);
        Widget spacer = new ForwardingComponent(getApplication());
        tableContainer.addComponent(spacer);
        spacer.setHeightRelative(20.00F);
        killPanel = new ResultsTable(this, getApplication(), "lg_astro_racedlg_killtitle", killPanelColumns, raceCount, 18);
        tableContainer.addComponent((Widget)killPanel);
    }

    public void updateRows() {
        for(int row = 0; row < raceCount; row++) {
            // Writes a fixed placeholder position, so row 0 shows "1 [1-01]".
            racePanel.setCellText(row, 0, String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(row + 1))).append(" [1-01]"))));
            // The time, lap, fame and extra cells become blank and the kill counts 0; the name,
            // rank or level and ship cells are not touched.
            racePanel.setCellText(row, 4, " ");
            racePanel.setCellText(row, 5, " ");
            racePanel.setCellText(row, 6, " ");
            racePanel.setCellText(row, 7, " ");

            killPanel.setCellInt(row, 4, 0);
            killPanel.setCellInt(row, 5, 0);
            killPanel.setCellInt(row, 6, 0);
        }
    }

    public void updateTitle(boolean isEnd) {
        // True selects the raceon title key, false the raceoff key.
        if(isEnd) {
            setTitle("lg_astro_racedlg_title_raceon");
        } else {
            setTitle("lg_astro_racedlg_title_raceoff");
        }
    }

    public void setRaceRow(int row, int position, String name, String rank, String ship, int lapNumber, int gateNumber, float finalTime, float bestLap, int fame, String extra, boolean showLap) {
        String positionText = Integer.toString(position);
        // The lap and gate suffix is added only when lapNumber is above 0 and showLap is set;
        // gates below 10 get a leading zero, so position 3, lap 2, gate 5 gives "3 [2-05]" and
        // gate 12 gives "3 [2-12]".
        if(lapNumber > 0 && showLap) {
            positionText = String.valueOf(String.valueOf(positionText)).concat(String.valueOf(String.valueOf(String.valueOf(String.valueOf(new StringBuffer(" [").append(lapNumber).append("-").append(gateNumber > 9 ? "" : "0").append(gateNumber).append("]"))))));
        }

        racePanel.setCellText(row, 0, positionText);
        racePanel.setCellText(row, 1, name);
        racePanel.setCellText(row, 2, rank);
        racePanel.setCellText(row, 3, ship);
        // Times show only when strictly positive; 0 or less leaves the cell blank.
        if(finalTime > 0) {
            racePanel.setCellFloat(row, 4, finalTime);
        } else {
            racePanel.setCellText(row, 4, " ");
        }

        if(bestLap > 0) {
            racePanel.setCellFloat(row, 5, bestLap);
        } else {
            racePanel.setCellText(row, 5, " ");
        }

        // Fame of 0 is still shown; only negative values are blanked.
        if(fame >= 0) {
            racePanel.setCellInt(row, 6, fame);
        } else {
            racePanel.setCellText(row, 6, " ");
        }

        // A null extra is blanked instead of passed to the table.
        if(extra != null) {
            racePanel.setCellText(row, 7, extra);
        } else {
            racePanel.setCellText(row, 7, " ");
        }
    }

    public void setKillRow(int rowIndex, int position, String name, String level, String ship, int kills, int deaths) {
        killPanel.setCellInt(rowIndex, 0, position);
        killPanel.setCellText(rowIndex, 1, name);
        killPanel.setCellText(rowIndex, 2, level);
        killPanel.setCellText(rowIndex, 3, ship);
        // A negative kill or death count shows "--" in its own cell.
        if(kills >= 0) {
            killPanel.setCellInt(rowIndex, 4, kills);
        } else {
            killPanel.setCellText(rowIndex, 4, "--");
        }

        if(deaths >= 0) {
            killPanel.setCellInt(rowIndex, 5, deaths);
        } else {
            killPanel.setCellText(rowIndex, 5, "--");
        }

        // The total depends only on the sign of kills: kills 5 and deaths 2 give "3".
        if(kills >= 0) {
            killPanel.setCellText(rowIndex, 6, Integer.toString(kills - deaths));
        } else {
            killPanel.setCellText(rowIndex, 6, "--");
        }
    }

    /**
     * Builds a grid of three columns with one row per key, adds it to parent and fills it with key
     * and value labels.
     */
    private TextBubble[] createSummaryLabels(ComponentContainer parent, String[] keys) {
        TextBubble[] labels = new TextBubble[keys.length];
        // Each row is 18 high, and the column widths 183 + 10 + 183 add up to the 376 width set on
        // the grid container.
        GridLayoutManager grid = new GridLayoutManager(3, labels.length);
        for(int i = 0; i < keys.length; i++) {
            grid.setRowHeight(i, 18);
        }
        grid.setColumnWidth(0, 183);
        grid.setColumnWidth(1, 10);
        grid.setColumnWidth(2, 183);
        grid.setAlignment(0, 2);
        grid.setAlignment(1, 0);
        grid.setAlignment(2, 1);
        ComponentContainer labelGrid = new ComponentContainer(getApplication());
        labelGrid.setLayout(grid);
        parent.addComponent((Widget)labelGrid);
        labelGrid.setWidthRelative(376.00F);

        // Rows are filled in key order, so labels[i] holds the value label for keys[i].
        for(int i = 0; i < labels.length; i++) {
            labels[i] = createSummaryLabel(labelGrid, keys[i]);
        }

        return labels;
    }

    /**
     * Each call adds three children in grid order: the colored key label, an empty spacer for the
     * middle column and a value label that starts as a single space, which is returned.
     */
    private TextBubble createSummaryLabel(ComponentContainer parent, String text) {
        TextBubble label = new TextBubble(getApplication(), "arialbi", "hud1");
        parent.addComponent(label);
        label.setColor(0.972549F, 0.63529414F, 0.33333334F);
        label.setFontHeight(16.00F);
        label.setText(text);
        // The spacer keeps the value label in the third column.
        parent.addComponent(new ForwardingComponent(getApplication()));
        TextBubble blankText = new TextBubble(getApplication(), "arialbi", "hud1");
        parent.addComponent(blankText);
        blankText.setFontHeight(16.00F);
        blankText.setText(" ");
        return blankText;
    }

    /**
     * Each call builds a new Timeline with three angle keyframes; styleOf exposes this private
     * builder for a given screen.
     */
    private Timeline createStyle() {
        Timeline timeline = new Timeline(true, false, false, true);
        timeline.addAngleKeyframe(0.50F, 0.00F);
        timeline.addAngleKeyframe(0.50F, 1.00F);
        timeline.addAngleKeyframe(0.50F, 1.00F);
        return timeline;
    }

    public static Timeline styleOf(RaceResultsScreen screen) {
        return screen.createStyle();
    }
}
