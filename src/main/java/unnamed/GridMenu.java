/*
 * Shows a TileGrid as a scrollable menu: columns are sized from a WeightedIntTable, a window of
 * visibleRows rows is shown, and one translucent sprite per column marks the selected row.
 * onUpdate builds all components and computes totals and scroll limits; it must run before
 * selectCell because the highlight sprites are created there. Navigation handlers are registered
 * on the parent ListHost under keys 19, 21, 18 and 20 and reach the private selection methods
 * through static helpers. selectCell is the single place that moves the selection, scrolls the
 * window, repaints highlights and notifies listeners.
 */
package unnamed;

import java.util.ArrayList;

public class GridMenu extends ComponentContainer {

	private static final float DEFAULT_ROW_HEIGHT = 25;
	/**
	 * Width added for the scroll-bar column when the menu scrolls.
	 */
	private static final float DEFAULT_MARGIN = 20.0f;
	/**
	 * Used as the scroll thumb's horizontal offset inside the scroll-bar column.
	 */
	private static final float DEFAULT_BAR_HEIGHT = 6.0f;
	/**
	 * Stored even while navigation is disabled, so re-enabling restores the last selection.
	 */
	private int selectedRow;
	/**
	 * A group index into cellLayout, not a raw tile column; selectCell expands it through
	 * getGroup.
	 */
	private int selectedColumn;
	private TileGrid grid;
	private WeightedIntTable cellLayout;
	private String title;
	private String hintText;
	/**
	 * Set by computeHudLayout to header height plus visibleRows times the row height.
	 */
	private int totalHeight;
	/**
	 * Sum of the column widths, set by computeHudLayout; the scroll-bar column starts at this x
	 * offset.
	 */
	private int totalSlots;
	private ComponentContainer cellContainer;
	/**
	 * Holds one highlight sprite per grid column, not per row; selectCell shows the ones in the
	 * selected group.
	 */
	private HudSprite[] rowCount;
	/**
	 * Cells paused by the last selectCell, kept so the next call can unpause them.
	 */
	private ArrayList highlightedCells;
	/**
	 * Index of the first visible row; selectCell keeps the selected row inside the window.
	 */
	private int scrollOffset = 0;
	private int visibleRows;
	private HudSprite progressBar;
	/**
	 * Integer quarter of totalHeight; for example 180 gives 45.
	 */
	private int progressBarHeight;
	private int unusedCount;
	/**
	 * Rows minus visibleRows; it is above zero whenever scrollable is true, so updateProgressBar
	 * never divides by zero.
	 */
	private int scrollRange;
	private boolean scrollable;
	private ActorEventListener eventListener;
	/**
	 * Guards updateNavigation so handlers are registered or removed only on a real change.
	 */
	private boolean navigationEnabled = false;
	/**
	 * When true, the selected cell's title is appended to the menu title in notifications.
	 */
	private boolean selectMenu;
	private DimensionsListener dimensionsListener;
	private ArrayList entries = new ArrayList();

	public GridMenu(VfsManager game, String title, ActorEventListener l, boolean selectMenu) {
		super(game);
		this.highlightedCells = new ArrayList();
		this.title = title;
		this.eventListener = l;
		this.selectMenu = selectMenu;
	}

	public void setListener(DimensionsListener listener) {
		this.dimensionsListener = listener;
	}

	/**
	 * May be set once only; the layout table is derived from this grid, so getLayout fails before
	 * this call.
	 */
	public void setGrid(TileGrid grid) {
		assert (this.grid == null);
		this.grid = grid;
		this.cellLayout = new WeightedIntTable(grid);
	}

	public TileGrid getGrid() {
		return this.grid;
	}

	public WeightedIntTable getLayout() {
		assert (this.cellLayout != null);
		return this.cellLayout;
	}

	/**
	 * Requires the layout to be active; onRender calls it with false in that state.
	 */
	public void setActive(boolean value) {
		assert (this.cellLayout.isActive() == true);
		updateNavigation(value);
	}

	/**
	 * Returns early on an unchanged state, which keeps handlers from being registered twice.
	 */
	private void updateNavigation(boolean enable) {
		if (this.navigationEnabled == enable) {
			return;
		}

		if (enable) {
			// The key-19 handler moves the selection one row up.
			addNavigationListener(19, new BooleanListener() {

				// Holds the enclosing menu so the static helper receives it.
				private final GridMenu grid = GridMenu.this;

				public void onChanged(boolean value) {
					if (value) {
						GridMenu.moveUpStatic(this.grid);
					}
				}
			});

			addNavigationListener(21, new BooleanListener() {

				private final GridMenu grid = GridMenu.this;

				public void onChanged(boolean value) {
					if (value) {
						GridMenu.moveDownStatic(this.grid);
					}
				}
			});

			// The key-18 and key-20 handlers, which change group, are added only when the layout
			// is active or has more than one group.
			if ((this.cellLayout.isActive() == true)
					|| (this.cellLayout.getGroupCount() > 1)) {
				addNavigationListener(18, new BooleanListener() {

					private final GridMenu grid = GridMenu.this;

					public void onChanged(boolean value) {
						if (value) {
							GridMenu.moveLeftStatic(this.grid);
						}
					}
				});

				addNavigationListener(20, new BooleanListener() {

					private final GridMenu grid = GridMenu.this;

					public void onChanged(boolean value) {
						if (value) {
							GridMenu.moveRightStatic(this.grid);
						}
					}
				});
			}

			// Reapplies the stored selection so the highlight reappears where it was.
			selectCell(this.selectedColumn, this.selectedRow);
		} else {
			// Negative coordinates clear the highlights without changing the stored selection.
			selectCell(-1, -1);

			removeNavigationListener(19);
			removeNavigationListener(21);

			// Keys 18 and 20 are removed even if they were never registered.
			removeNavigationListener(18);
			removeNavigationListener(20);
		}

		this.navigationEnabled = enable;
	}

	public void onUpdate() {
		super.onUpdate();
		assert (this.grid != null);
		assert (this.cellLayout != null);

		// Scrolling is needed only when the grid has more rows than the layout's offset; for
		// example 10 rows with offset 6 shows 6 rows and gives scrollRange 4.
		this.scrollable = (this.grid.getRows() > this.cellLayout.getOffset());
		if (this.scrollable) {
			this.visibleRows = this.cellLayout.getOffset();
		} else {
			this.visibleRows = this.grid.getRows();
		}

		setLayout(new NullPositionListener());

		// Each sprite is sized to its column and placed at the running sum of earlier widths;
		// widths 100 and 50 give x offsets 0 and 100.
		this.rowCount = new HudSprite[this.grid.getColumns()];

		WeightedIntTable layoutState = getLayout();
		int offset = 0;
		for (int i = 0; i < this.rowCount.length; i++) {
			this.rowCount[i] = new HudSprite(getApplication(),
					"data/maps/hud/interfaceship.png", "hud1");
			addComponent(this.rowCount[i]);
			this.rowCount[i].setWidthRelative(layoutState.getValue(i));
			this.rowCount[i].setHeightRelative(layoutState.getCursor());
			this.rowCount[i].setElementKey("white_quad");
			this.rowCount[i].setAlpha(0.3F);
			this.rowCount[i].setVisible(false);

			this.rowCount[i].setOffsetXRelative(offset);
			offset += layoutState.getValue(i);
		}

		this.cellContainer = new ComponentContainer(getApplication());
		addComponent((Widget) this.cellContainer);
		// computeHudLayout sets totalSlots and totalHeight, which the size calls and
		// createProgressBar below read, so it must run first.
		this.cellContainer.setLayout(computeHudLayout());

		// Adds the 20-unit scroll-bar column to the width only when scrolling is possible.
		setWidthRelative(this.totalSlots + (this.scrollable ? DEFAULT_MARGIN : 0.0F));
		setHeightRelative(this.totalHeight);

		if (this.scrollable) {
			this.scrollRange = (this.grid.getRows() - this.visibleRows);

			createProgressBar();
		}

		// Cells are added hidden; refreshSelection then shows only the visible window.
		addCells();

		refreshSelection();

		// With several groups the hint text keeps its value; otherwise it becomes a translated
		// string with two control characters, followed by a newline.
		if (layoutState.getGroupCount() > 1) {
			this.hintText = (String.valueOf(this.hintText) + "");
		} else {
			this.hintText = (String.valueOf(String.valueOf(Language.translateWithTwoStrings(
					"lg_astro_menucontainer_selectitem",
					Character.toString('\001'),
					Character.toString('\002'))))
					.concat("\n"));
		}

		// Navigation turns on automatically only for an enabled layout that is not active.
		if ((!layoutState.isActive()) && (layoutState.isEnabled())) {
			updateNavigation(true);
		}
	}

	/**
	 * An active layout turns navigation off before each render.
	 */
	public void onRender() {
		if (this.cellLayout.isActive()) {
			setActive(false);
		}

		super.onRender();
	}

	/**
	 * Stops at the first row; selectNext below stops at the last.
	 */
	private void selectPrevious() {
		if (this.selectedRow > 0) {
			selectCell(this.selectedColumn, this.selectedRow - 1);
		}
	}

	private void selectNext() {
		if (this.selectedRow < this.grid.getRows() - 1) {
			selectCell(this.selectedColumn, this.selectedRow + 1);
		}
	}

	/**
	 * At the first group an active layout reports onAdded to the event listener instead of moving.
	 */
	private void selectPreviousPage() {
		if (this.selectedColumn > 0) {
			selectCell(this.selectedColumn - 1, this.selectedRow);
		} else if (this.cellLayout.isActive()) {
			this.eventListener.onAdded(this);
		}
	}

	/**
	 * At the last group an active layout reports onRemoved instead of moving.
	 */
	private void selectNextPage() {
		if (this.selectedColumn < this.cellLayout.getGroupCount() - 1) {
			selectCell(this.selectedColumn + 1, this.selectedRow);
		} else if (this.cellLayout.isActive()) {
			this.eventListener.onRemoved(this);
		}
	}

	private AbstractLayout computeHudLayout() {
		// Adds one header row when the grid is enabled, for the slots added by addCells.
		GridLayoutManager grid = new GridLayoutManager(this.grid.getColumns(), this.visibleRows + (this.grid.isEnabled() ? 1 : 0));

		this.totalSlots = 0;
		for (int i = 0; i < this.grid.getColumns(); i++) {
			this.totalSlots += this.cellLayout.getValue(i);
			grid.setColumnWidth(i, this.cellLayout.getValue(i));
			grid.setAlignment(i, this.cellLayout.getWeight(i));
		}

		// Header height uses getLimit and each visible row uses getCursor; limit 30, cursor 25 and
		// 6 visible rows give a totalHeight of 180.
		int rOffset = 0;
		this.totalHeight = 0;
		if (this.grid.isEnabled()) {
			grid.setRowHeight(0, this.cellLayout.getLimit());
			this.totalHeight += this.cellLayout.getLimit();
			rOffset = 1;
		}
		for (int i = rOffset; i < this.visibleRows + rOffset; i++) {
			grid.setRowHeight(i, this.cellLayout.getCursor());
			this.totalHeight += this.cellLayout.getCursor();
		}

		return grid;
	}

	/**
	 * Header slots are added only for an enabled grid; every tile is then added and hidden.
	 */
	private void addCells() {
		if (this.grid.isEnabled()) {
			for (int i = 0; i < this.grid.getColumns(); i++) {
				UiComponent column = this.grid.getSlot(i);
				this.cellContainer.addComponent(column.buildView());
				column.tick();
			}
		}
		for (int y = 0; y < this.grid.getRows(); y++) {
			for (int x = 0; x < this.grid.getColumns(); x++) {
				UiComponent cell = this.grid.getTile(y, x);
				assert (cell != null) : ("Cell (y=" + y + ",x=" + x + ") is null");
				// The parent must be a ListHost, as for the navigation handlers.
				cell.setContainer((ListHost) getParent());
				this.cellContainer.addComponent(cell.buildView());
				cell.tick();
				cell.buildView().setVisible(false);
			}

		}

	}

	/**
	 * Hides every tile, then shows rows scrollOffset through scrollOffset plus visibleRows minus
	 * 1.
	 */
	private void refreshSelection() {
		for (int y = 0; y < this.grid.getRows(); y++) {
			for (int x = 0; x < this.grid.getColumns(); x++) {
				UiComponent cell = this.grid.getTile(y, x);
				cell.buildView().setVisible(false);
			}
		}

		// Asserts that the window ends inside the grid.
		int maxY = this.scrollOffset + this.visibleRows - 1;
		assert (maxY < this.grid.getRows());
		for (int y = this.scrollOffset; y < this.scrollOffset + this.visibleRows; y++) {
			for (int x = 0; x < this.grid.getColumns(); x++) {
				UiComponent cell = this.grid.getTile(y, x);
				cell.buildView().setVisible(true);
			}
		}

		if (this.scrollable) {
			updateProgressBar();
		}
	}

	/**
	 * Builds the scroll-bar column to the right of the cells, sized to the cell height, with a
	 * thumb a quarter of that height.
	 */
	private void createProgressBar() {
		ComponentContainer container = new ComponentContainer(getApplication());
		container.setLayout(new NullPositionListener());
		addComponent((Widget) container);
		container.setOffsetXRelative(this.totalSlots);

		HudImage background = new HudImage(getApplication(),
				"data/maps/hud/interfaceship.png", "hud1");
		container.setBackground(background);
		background.setElementNames(HudManager.WHITE_CORNER_NAMES);
		background.setColor(0.5F, 0.5F, 0.5F);

		container.setWidthRelative(DEFAULT_MARGIN);
		container.setHeightRelative(this.totalHeight);

		this.progressBar = new HudSprite(getApplication(),
				"data/maps/hud/interfaceship.png", "hud2");
		container.addComponent(this.progressBar);
		this.progressBar.setElementKey("white_quad");
		this.progressBarHeight = (this.totalHeight / 4);
		this.progressBar.setHeightRelative(this.progressBarHeight);
		this.progressBar.setWidthRelative(8.0F);
		this.progressBar.setOffsetXRelative(DEFAULT_BAR_HEIGHT);
		this.progressBar.setColor(0.8F, 0.8F, 0.8F);
	}

	private void updateProgressBar() {
		assert (this.scrollable);
		float offset = this.totalHeight - this.progressBarHeight - 12.0F;
		assert (this.scrollOffset <= this.scrollRange);
		// Maps the scroll position to a fraction 0 to 1; with totalHeight 180 and thumb 45, travel
		// is 123, so offset 2 of range 4 places the thumb at 6 + 61.5 = 67.5.
		float ratio = (float) this.scrollOffset / this.scrollRange;
		this.progressBar.setOffsetYRelative(6.0F + ratio * offset);
	}

	/**
	 * x is a group index and y a row; onUpdate must have run so the highlight sprites exist.
	 */
	public void selectCell(int x, int y) {
		// Unpauses the previous highlight before a new one is applied.
		for (int i = 0; i < this.highlightedCells.size(); i++) {
			((UiComponent) this.highlightedCells.get(i)).setPaused(false);
		}
		this.highlightedCells.clear();

		for (int i = 0; i < this.rowCount.length; i++) {
			this.rowCount[i].setVisible(false);
		}

		// Any negative coordinate only clears highlights, which is how updateNavigation disables
		// selection.
		if ((x < 0) || (y < 0)) {
			return;
		}

		this.selectedRow = y;
		this.selectedColumn = x;

		if (this.dimensionsListener != null) {
			this.dimensionsListener.onDimensionsChanged(this.selectedRow, this.selectedColumn);
		}

		// Scrolls down just enough to show the row; with 6 visible rows and offset 0, row 6 gives
		// offset 1.
		if (this.selectedRow - this.scrollOffset + 1 > this.visibleRows) {
			this.scrollOffset = (this.selectedRow - this.visibleRows + 1);
		}

		if (this.selectedRow < this.scrollOffset) {
			this.scrollOffset = this.selectedRow;
		}

		// A group can span several tile columns, and each one is highlighted.
		int indexes[] = this.cellLayout.getGroup(x);
		// The highlight's y offset is the header height plus the row's position in the window
		// times the row height.
		float offset = (this.grid.isEnabled() ? this.cellLayout.getLimit() : 0)
				+ (y - this.scrollOffset) * this.cellLayout.getCursor();

		for (int i = 0; i < indexes.length; i++) {
			UiComponent cell = this.grid.getTile(y, indexes[i]);
			// Only the first cell of the group supplies the title sent to the event listener.
			if (i == 0) {
				String newTitle = cell.getTitle();
				if ((newTitle != null) && (this.selectMenu)) {
					this.eventListener.onNotify(String.valueOf(String.valueOf(this.title))
							+ "\n" + newTitle);
				} else {
					this.eventListener.onNotify(this.title);
				}
			}

			this.highlightedCells.add(cell);

			// Paused cells are recorded so the next selectCell can unpause them.
			cell.setPaused(true);

			Widget container = this.rowCount[indexes[i]];
			container.setVisible(true);
			container.setOffsetYRelative(offset);
		}

		refreshSelection();
	}

	/**
	 * Handlers live on the parent, which must be a ListHost.
	 */
	private void addNavigationListener(int key, BooleanListener bl) {
		((ListHost) getParent()).registerHandler(key, bl);
	}

	private void removeNavigationListener(int key) {
		((ListHost) getParent()).unregisterHandler(key);
	}

	/**
	 * These static helpers let the anonymous navigation handlers reach the private selection
	 * methods.
	 */
	public static void moveUpStatic(GridMenu menu) {
		menu.selectPrevious();
	}

	public static void moveDownStatic(GridMenu menu) {
		menu.selectNext();
	}

	public static void moveLeftStatic(GridMenu menu) {
		menu.selectPreviousPage();
	}

	public static void moveRightStatic(GridMenu menu) {
		menu.selectNextPage();
	}

}
