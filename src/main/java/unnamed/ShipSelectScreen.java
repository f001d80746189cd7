/*
 * Abstract ship selection menu built on ListHost. onUpdate lays out a ship list, a preview area
 * forwarded to the shared ship_view window, a three-column grid of gauges and info labels, a
 * warning line and a wrapped description panel. The ships come once from the database service in
 * buildShipList, and the ships array indexes both the list rows and the lookups in showShip.
 * onOpen restyles the rows and shows the ship id stored in GameConfig. A cursor move redraws the
 * stats through onDimensionsChanged, and onEntry either opens an unavailability dialog or hands
 * the ship to applyShip. onUpdate must run before onOpen, because it creates the panels that
 * onOpen uses.
 */
package unnamed;

import databaseitem.item.Ship;

import elmeno.agent.ClientAgent;

/**
 * Ship change menu.
 */
public abstract class ShipSelectScreen extends ListHost implements ActorEventListener,
		EntryListener, DimensionsListener {
	private static final String FONT_NAME = "arialbi";

	private static final int FONT_SIZE = 16;

	private static final int OFFSET_VALUE = 18;

	private static final int CURSOR_VALUE = 17;

	/**
	 * One width per column of the gauge grid (label, spacer, value); the array length also sets
	 * the column count in onUpdate.
	 */
	private static final int[] COLUMN_WIDTHS = new int[] { 70, 10, 50 };
	/**
	 * Translation keys for the gauge rows; their order must match the setGauge indices 0 to 3 used
	 * in showShip.
	 */
	private static final String SHIP_STAT_KEYS[] = new String[] {
			"lg_astro_changeship_speed", "lg_astro_changeship_acceleration",
			"lg_astro_changeship_maniability", "lg_astro_changeship_fight" };
	/**
	 * Translation keys for the text rows; statLabels follows this order, so index 3 is the
	 * antigrav entry set in showShip.
	 */
	private static final String SHIP_INFO_KEYS[] = new String[] {
			"lg_astro_changeship_weight", "lg_astro_changeship_length",
			"lg_astro_changeship_width", "lg_astro_changeship_antigrav" };
	private static final String TITLE_KEY = "lg_astro_changeship_unavailableboxtitle";
	private static final float WARNING_RED = 0.972549F;
	private static final float WARNING_GREEN = 0.63529414F;
	private static final float WARNING_BLUE = 0.33333334F;
	private static final int GAUGE_WIDTH = 50;
	private static final int LIST_WIDTH = 700;
	private static final int PANEL_WIDTH = 700;
	private static final int GAUGE_SPACING = 4;
	private static final float MESSAGE_WIDTH = 400;
	private static final int MESSAGE_LINES = 3;
	protected ComponentContainer mainPanel;
	protected ComponentContainer leftPanel;
	protected ComponentContainer gaugePanel;
	protected ComponentContainer detailPanel;
	private GameItemDatabase databaseInfos;
	private GridMenu shipList;
	private boolean initialized = false;
	private static final String BLANK = " ";
	private HudSprite gauges[];
	private TextBubble statLabels[];
	protected ShipViewLight shipView;
	private ForwardingComponent rootPanel;
	/**
	 * Filled once by buildShipList; row i of the list and index i here refer to the same ship.
	 */
	private Ship ships[];
	private TextBubble infoText;
	/**
	 * Effect shared by every warning shown in infoText; it is built once in the constructor with
	 * the three keyframes below.
	 */
	private Timeline warningStyle;
	private int selectedIndex;

	/** Build a ship changing menu.*/
	public ShipSelectScreen(VfsManager vfs, String name, int index) {
		super(vfs, name, "lg_astro_changeship_title", null, LIST_WIDTH, 3,
				index);
		// Looks up the database service by path in the application's service tree; the cast fails
		// if a different type is stored there.
		databaseInfos = (GameItemDatabase) (getApplication().getServices().getNodeValue("/sys/servers/databaseinfos"));
		warningStyle = new Timeline(true, false, false, true);
		warningStyle.addAngleKeyframe(0.2F, 0.0F);
		warningStyle.addAngleKeyframe(0.2F, 1.0F);
		warningStyle.addAngleKeyframe(0.5F, 1.0F);
	}

	/** Builds the components of the menu. */
	public void onUpdate() {
		super.onUpdate();
		valueWidget.setLayout(new AlignmentLayout(0, 5, 5, 2));
		mainPanel = new ComponentContainer(getApplication());
		mainPanel.setLayout(new NullPositionListener());
		valueWidget.addComponent(mainPanel);

		buildShipList();

		rootPanel = new ForwardingComponent(getApplication());
		mainPanel.addComponent(rootPanel);
		rootPanel.setOffsetX(150F);
		rootPanel.setWidthRelative(420F);
		rootPanel.setHeightRelative(306F);

		// One row per stat key, one per info key, and one blank separating row: 4 + 4 + 1 = 9
		// rows, each 20 units high.
		int rowCount = SHIP_STAT_KEYS.length + SHIP_INFO_KEYS.length + 1;

		GridLayoutManager layout = new GridLayoutManager(COLUMN_WIDTHS.length,
				rowCount);

		for (int idx = 0; idx < rowCount; idx++)
			layout.setRowHeight(idx, 20);

		for (int idx = 0; idx < COLUMN_WIDTHS.length; idx++) {
			layout.setColumnWidth(idx, COLUMN_WIDTHS[idx]);
			if (idx == 0)
				layout.setAlignment(idx, 2);
			else if (idx == 2)
				layout.setAlignment(idx, 1);
			else
				layout.setAlignment(idx, 0);
		}

		gaugePanel = new ComponentContainer(getApplication());
		gaugePanel.setLayout(layout);
		mainPanel.addComponent(gaugePanel);
		gaugePanel.setOffsetX(570F);

		gauges = new HudSprite[SHIP_STAT_KEYS.length];
		statLabels = new TextBubble[SHIP_INFO_KEYS.length];

		// Each stat row adds three cells in column order: a highlighted label, a spacer and a
		// gauge.
		for (int idx = 0; idx < SHIP_STAT_KEYS.length; idx++) {
			createLabel(SHIP_STAT_KEYS[idx], true);

			addSpacer();

			gauges[idx] = createGauge();
		}

		// Three spacers fill the whole blank row, so the info rows that follow still start in the
		// first column.
		addSpacer();
		addSpacer();
		addSpacer();

		for (int idx = 0; idx < SHIP_INFO_KEYS.length; idx++) {

			createLabel(SHIP_INFO_KEYS[idx], true);

			addSpacer();

			// The value cell starts as a single space and is filled for each ship in showShip.
			statLabels[idx] = createLabel(BLANK, false);
		}

		valueWidget.addComponent(mainPanel);

		Widget spacer = new ForwardingComponent(getApplication());
		valueWidget.addComponent(spacer);
		spacer.setHeightRelative(10F);

		infoText = new TextBubble(getApplication(), "arialbi", "hud1");
		valueWidget.addComponent(infoText);
		infoText.setFontHeight(24F);

		spacer = new ForwardingComponent(getApplication());
		valueWidget.addComponent(spacer);
		spacer.setHeightRelative(5F);

		leftPanel = new ComponentContainer(getApplication());
		leftPanel.setLayout(new AlignmentLayout(1, 3, 2, 3));
		valueWidget.addComponent(leftPanel);

		detailPanel = new ComponentContainer(getApplication());
		detailPanel.setLayout(new AlignmentLayout(0, 5, 5, 3));
		leftPanel.addComponent(detailPanel);
		// Height is 16 * 4 = 64 units for the wrapped description lines; subclasses can override
		// getPanelWidth and getGaugeSpacing to resize the panel.
		detailPanel.setWidthRelative(getPanelWidth());
		detailPanel.setHeightRelative(16 * getGaugeSpacing());

		// The preview window is fetched by name; onOpen, onClose and onEntry use it without a null
		// check, so it must exist by then.
		shipView = (ShipViewLight) hudManager.getWindow("ship_view");
		setVisible(false);
	}

	public void onAdded(GridMenu grid) {
	}

	public void onRemoved(GridMenu grid) {
	}

	public void onNotify(String key) {
		setText(key);
	}

	/**
	 * The first argument is parsed as a ship id, matching the id text each tile is given in
	 * buildShipList.
	 */
	public void onEntry(String index, String id) {
		int shipId = Integer.parseInt(index);
		Ship ship = databaseInfos.getGameItems().findShipById(shipId);
		if (!assertionsDisabled && ship == null)
			throw new AssertionError();
		// An unavailable ship, or a ship with license id 2 when defaults are not included, hides
		// the preview and opens a message dialog; onDialogResult shows the preview again.
		if (!databaseInfos.isShipAvailable(ship)) {
			shipView.setVisible(false);
			setActiveChild(new ChildMenuItem(getApplication(), TITLE_KEY, Language
					.translateWithString("lg_astro_changeship_unavailableboxmsg",
							ship.getLevelName()), MESSAGE_WIDTH, MESSAGE_LINES, null));
		} else if (ship.getLicenseId() == 2
				&& !databaseInfos.getAvailableItems().getIncludeDefaults()) {
			shipView.setVisible(false);
			setActiveChild(new ChildMenuItem(getApplication(), TITLE_KEY,
					Language
							.translateWithString(
									"lg_astro_changeship_unavailableshuttleboxmsg",
									ship.getLevelName()), MESSAGE_WIDTH, MESSAGE_LINES, null));
		} else {
			applyShip(ship);
		}
	}

	/**
	 * Called only for ships that pass both checks in onEntry; the subclass decides what selecting
	 * a ship does.
	 */
	protected abstract void applyShip(Ship ship);

	private void confirmSelection(String index) {
		setVisible(false);
		ClientAgent agent = (ClientAgent) getApplication().getServices().getNodeValue(
				"/sys/agents/client");
		agent.requestShipChange(Integer.parseInt(index));
	}

	/**
	 * index is a list row, so ships[index] stays valid only while the grid has exactly one row per
	 * ship.
	 */
	public void onDimensionsChanged(int index, int id) {
		showShip(ships[index].getShipId());
	}

	protected void onDialogResult(boolean result, ChildMenuItem dialog) {
		shipView.setVisible(true);
	}

	/**
	 * Points the forwarding panel at the preview, restyles the rows, then selects and shows the
	 * configured ship; with assertions disabled, an id missing from the list makes indexOfShip
	 * pass -1 to selectCell.
	 */
	protected void onOpen() {
		super.onOpen();
		rootPanel.setTarget(shipView);
		shipView.setVisible(true);
		shipList.setActive(true);
		refreshShipList();
		showShip(Integer.parseInt(GameConfig.getString(ConfigKeys.P_SHIP_ID_STR)));
		String shipId = GameConfig.getString(ConfigKeys.P_SHIP_ID_STR);
		shipList.selectCell(0, indexOfShip(shipId));
		showShip(Integer.parseInt(shipId));
	}

	/**
	 * Detaches the preview so the forwarding panel no longer targets the shared window after the
	 * menu closes.
	 */
	protected void onClose() {
		super.onClose();
		shipView.setVisible(false);
		rootPanel.setTarget(null);
	}

	/**
	 * The same width sizes the detail panel and wraps the description text, so overriding it keeps
	 * the two in step.
	 */
	protected int getPanelWidth() {
		return PANEL_WIDTH;
	}

	/** Multiplied by the font size to give the height of the detail panel */
	protected int getGaugeSpacing() {
		return GAUGE_SPACING;
	}

	/**
	 * Linear search by id; on a match it updates the preview script, gauges, info labels, warning
	 * line and description, then breaks with idx below ships.length.
	 */
	private void showShip(int shipId) {
		int idx;
		for (idx = 0; idx < ships.length; idx++) {
			if (ships[idx].getShipId() == shipId) {
				if (shipView != null) {
					// The script path is the fixed folder plus the ship's view script name, so a
					// view script s gives data/scripts/ships/s.
					String shipScript = String.valueOf(String.valueOf("data/scripts/ships/"))
							.concat(String.valueOf(String.valueOf(ships[idx] 
									.getViewScript())));
					shipView.setLightTarget(shipScript);
				}
				setGauge(0, ships[idx].getAttackSpeed());
				setGauge(1, ships[idx].getAttackAcceleration());
				setGauge(2, ships[idx].getManiability());
				setGauge(3, ships[idx].getAttackFight());
				// Mass, length and width are shown with a unit suffix, so a mass of 12 is shown as
				// "12 t".
				statLabels[0].setText(String.valueOf(String.valueOf(ships[idx]
						.getMass())).concat(" t"));
				statLabels[1].setText(String.valueOf(String.valueOf(ships[idx]
						.getLength())).concat(" m"));
				statLabels[2].setText(String.valueOf(String.valueOf(ships[idx]
						.getWidth())).concat(" m"));
				// Like createLabel, this sets a translation key as the text rather than a
				// translated string.
				statLabels[3]
						.setText(ships[idx].isAntigrav() ? "lg_astro_changeship_antigravyes"
										: "lg_astro_changeship_antigravno");
				// When the item limit is 2, ships 6, 7 and 15 never get the warning, which matches
				// the special row labels in refreshShipList.
				boolean allowUntil = databaseInfos.getAvailableItems().getItemLimit() == 2;
				if (!databaseInfos.isShipAvailable(ships[idx])
						&& (!allowUntil || ships[idx].getShipId() != 6
								&& ships[idx].getShipId() != 7 && ships[idx]
								.getShipId() != 15)) {
					infoText.setColor(0.89411765F, 0.34901962F, 0.20392157F);
					infoText.setText(Language.translateWithString(
							"lg_astro_changeship_unavailablewarning", ships[idx]
									.getLevelName()));
					infoText.setEffect(warningStyle);
				} else {
					// Resets the bubble and sets a single space, so the previous ship's warning
					// text is not left showing.
					infoText.reset();
					infoText.setText(BLANK);
				}
				// The description is rebuilt on each call: old lines are removed, the text is
				// wrapped to getPanelWidth at font size 16, and one bubble is added per line.
				detailPanel.removeAll();
				String lines[] = TextWrapper.wrapText(getApplication(), 0, ships[idx]
						.getText(), getPanelWidth(), "arialbi", 16F);
				for (int idx2 = 0; idx2 < lines.length; idx2++) {
					TextBubble text = new TextBubble(getApplication(), "arialbi", "hud1");
					detailPanel.addComponent(text);
					text.setFontHeight(16F);
					text.setText(lines[idx2]);
				}

				break;
			}
		}
		// With assertions enabled, an id not in the list fails here; otherwise the method returns
		// without changing anything.
		if (!assertionsDisabled && idx >= ships.length)
			throw new AssertionError();
		return;
	}

	/**
	 * Divides the rating by 10 for the second texture coordinate, so a value of 7 gives 0.7;
	 * values outside 0 to 10 give a coordinate outside 0 to 1.
	 */
	private void setGauge(int gaugeIdx, int value) {
		gauges[gaugeIdx].setUvRect(1.0F, value / 10F, 1.0F, 1.0F);
	}

	/**
	 * Returns the list row for an id string; a non-numeric string throws NumberFormatException,
	 * and a missing id fails the assertion or returns -1 when assertions are off.
	 */
	private int indexOfShip(String shipId) {
		int id = Integer.parseInt(shipId);
		for (int idx = 0; idx < ships.length; idx++) {
			if (ships[idx].getShipId() == id)
				return idx;
		}

		if (!assertionsDisabled)
			throw new AssertionError();
		else
			return -1;
	}

	/**
	 * Fills one grid cell with an empty 10 by 10 component, so the next component lands in the
	 * following column.
	 */
	private void addSpacer() {
		Widget spacer = new ForwardingComponent(getApplication());
		gaugePanel.addComponent(spacer);
		spacer.setWidthRelative(10F);
		spacer.setHeightRelative(10F);
	}

	/**
	 * Adds a label as the next grid cell and returns it, so value labels can be kept in statLabels
	 * and updated later.
	 */
	private TextBubble createLabel(String text, boolean highlighted) {
		TextBubble label = new TextBubble(getApplication(), "arialbi", "hud1");

		gaugePanel.addComponent(label);
		label.setFontHeight(16F);
		label.setText(text);
		if (highlighted)
			label.setColor(0.972549F, 0.63529414F, 0.33333334F);
		return label;
	}

	/**
	 * Builds one gauge cell: a padded container with a grey framed background from the interface
	 * atlas, holding a 50 by 16 sprite whose texture setGauge later adjusts.
	 */
	private HudSprite createGauge() {
		ComponentContainer bar = new ComponentContainer(getApplication());
		bar.setLayout(new NullPositionListener());
		gaugePanel.addComponent(bar);
		bar.setPaddingX(1F);
		bar.setPaddingY(1F);
		HudImage frame = new HudImage(getApplication(),
				"data/maps/hud/interfaceship.png", "hud1");
		bar.setBackground(frame);
		frame.setElementNames(HudManager.GAUGE_BACK_NAMES);
		frame.setColor(0.5F, 0.5F, 0.5F);
		HudSprite gauge = new HudSprite(getApplication(),
				"data/maps/hud/interfaceship.png", "hud2");
		bar.addComponent(gauge);
		gauge.setElementKey("gauge_black");
		gauge.setHeightRelative(16F);
		gauge.setWidthRelative(50F);
		return gauge;
	}

	/**
	 * Restyles each row by its index: when the item limit is 2, ships 6, 7 and 15 get an
	 * evaluation suffix and a timeline background; other rows clear the background and drop to 0.7
	 * brightness when unavailable.
	 */
	private void refreshShipList() {
		boolean allowUntil = databaseInfos.getAvailableItems().getItemLimit() == 2;
		for (int item = 0; item < ships.length; item++) {
			Ship ship = ships[item];
			// The same (index, 0) coordinates used in buildShipList locate each ship's tile.
			HudPanel panel = (HudPanel) shipList.getGrid().getTile(item, 0);
			if (allowUntil
					&& (ship.getShipId() == 6 || ship.getShipId() == 7 || ship
							.getShipId() == 15)) {
				panel.setText(String.valueOf(String.valueOf(new StringBuffer(
						String.valueOf(String.valueOf(ship.getShipName())))
						.append(" ").append(Language
								.translate("lg_astro_changeship_evalship")))));
				panel.setBackground(createHighlight());
			} else {
				float brightness = databaseInfos.isShipAvailable(ship) ? 1.0F
						: 0.7F;
				panel.clearBackground();
				panel.setColor(brightness, brightness, brightness);
			}
		}

	}

	/**
	 * Creates the list widget, takes the ship array from the database once, and fills one tile per
	 * ship, labelled with its name and keyed by the id string that onEntry parses.
	 */
	private void buildShipList() {
		shipList = new GridMenu(getApplication(), Language.translateWithString(
				"lg_astro_changeship_keys", "\001,\002"), this, true);
		shipList.setListener((DimensionsListener) this);
		ships = databaseInfos.getGameItems().getShips();
		TileGrid grid = new TileGrid(1, ships.length);
		shipList.setGrid(grid);
		// Configures the list layout table with a single weighted group of value 210, plus the
		// cursor and offset constants.
		WeightedIntTable table = shipList.getLayout();
		table.setActive(true);
		table.setWeight(0, 1);
		table.setValue(0, 210);
		table.setCursor(CURSOR_VALUE);
		table.setOffset(OFFSET_VALUE);
		table.setEnabled(true);
		table.allocateGroups(1);
		table.setGroup(0, new int[] { 0 });
		for (int idx = 0; idx < ships.length; idx++) {
			grid.setTile(idx, 0, new EnterToSelectDialog(getApplication(), "arialbi", 16,
					Integer.toString(ships[idx].getShipId()), ships[idx]
							.getShipName(), this));
		}

		mainPanel.addComponent(shipList);
	}

	/**
	 * Builds a new timeline for each highlighted row; its second keyframe uses the same three
	 * values as the highlighted label color in createLabel.
	 */
	private Timeline createHighlight() {
		Timeline timeline = new Timeline(true, false, true, false);
		timeline.addPositionKeyframe(0.5F, 1.0F, 1.0F, 1.0F);
		timeline.addPositionKeyframe(0.5F, 0.972549F, 0.63529414F, 0.33333334F);
		return timeline;
	}

	/**
	 * Computed once when the class initializes; when true, the assertion checks in onEntry,
	 * showShip and indexOfShip are skipped.
	 */
	private static final boolean assertionsDisabled = !(ShipSelectScreen.selfClass == null ? (ShipSelectScreen.selfClass = loadShipClass("unnamed.ShipSelectScreen"))
			: ShipSelectScreen.selfClass).desiredAssertionStatus();
	
	public static Class selfClass;




	public static Class loadShipClass(String str){
		try{
			return Class.forName(str);
		}catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
