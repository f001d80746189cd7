/*
 * Fixed grid of UI tiles addressed as [row][col], plus one slot per column and an enabled flag.
 * Note that the constructor takes columns before rows.
 */
package unnamed;

public class TileGrid {
	
	private UiComponent tiles[][];
	private UiComponent slots[];
	private int rows;
	private int columns;
	private boolean enabled;
	
	private static final boolean assertionsDisabled = !(TileGrid.class).desiredAssertionStatus();
	public static Class cachedClass;

	public TileGrid(int cols, int rws) {
		tiles = new UiComponent[rws][cols];
		slots = new UiComponent[cols];
		columns = cols;
		rows = rws;
	}

	public void setTile(int row, int col, UiComponent tile) {
		// With assertions enabled, each tile can be set only once, because a second set on a
		// filled cell fails; an index out of range throws ArrayIndexOutOfBoundsException.
		if(!assertionsDisabled && tiles[row][col] != null)
			throw new AssertionError();
		else
			tiles[row][col] = tile;
	}

	public UiComponent getTile(int r, int c) {
		return tiles[r][c];
	}

	public void setSlot(int col, UiComponent slot) {
		// Slots follow the same set-once rule, with one slot per column.
		if(!assertionsDisabled && slots[col] != null)
			throw new AssertionError();
		else
			slots[col] = slot;
	}

	public UiComponent getSlot(int col) {
		return slots[col];
	}

	public int getColumns() {
		return columns;
	}

	public int getRows() {
		return rows;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean payload) {
		enabled = payload;
	}

	public static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
