/*
 * Places the widgets in entries on a fixed grid of columns by rows, filled row by row. Column
 * widths and fixed row heights are given in reference units and scaled by the parent screen size
 * relative to 800x600. A negative row height makes the row as tall as its tallest widget.
 * setPosition walks the rows and adds widths into x offsets and heights into y offsets, starting
 * from 0. For each cell, alignCell sets the widget's offset, centered vertically and aligned
 * horizontally by the column's setting.
 */
package unnamed;

/**
 * Allow to have some better control on where objects should be displayed.
 */
public class GridLayoutManager extends AbstractLayout {
	/**
	 * Alignment codes read per column by alignCell; a new column starts at 0, which is center.
	 */
	public static final int ALIGN_CENTER = 0;
	public static final int ALIGN_START = 1;
	public static final int ALIGN_END = 2;

	// data
	private int[] alignments;
	/**
	 * Rows and columns that are never set stay 0, so their size is a fixed zero rather than
	 * auto-sized; only a negative row height auto-sizes.
	 */
	private int[] columnWidths;
	private int[] rowHeights;
	
	/**
	 * Constructor, defining a rectangular cell block.
	 */
	public GridLayoutManager(int columns, int rows) {
		this.columnWidths = new int[columns];
		this.rowHeights = new int[rows];
		this.alignments = new int[columns];
	}

	// config
	public void setRowHeight(int row, int height) { rowHeights[row] = height; }
	public void setColumnWidth(int column, int width) { columnWidths[column] = width; }
	public void setAlignment(int column, int align) { this.alignments[column] = align; }	
	
	public void setPosition(float x, float y) {
		// Requires exactly one widget per cell, stored row-major, so the entry index is row *
		// columns + column.
		assert (entries.size() == (columnWidths.length * rowHeights.length))
			: "Bad member size: "+ entries.size() +" instead of "+ (columnWidths.length * rowHeights.length);

		// scale relative to an 800x600 reference screen
		HudScreen s = target.getParent();
		assert s != null;
		// Example: a 1024x768 screen gives scaleX = scaleY = 1.28, so a 100-unit column spans 128
		// pixels.
		float scaleX = s.getScreenWidth() / 800.0f;
		float scaleY = s.getScreenHeight() / 600.0f;
		
		// determine actual localizations
		float currentX, currentY = 0.0f;

		int j = 0;
		for (int row = 0; row < rowHeights.length; row++) {
			currentX = 0.0f;
			float rowHeight = -1.0f;
			// Fixed heights are scaled; the auto-size branch below uses raw widget heights with no
			// scaling.
			if (rowHeights[row] >= 0) {
				rowHeight = rowHeights[row]*scaleY;
			} 
			else {
				// scan for max height pos on the row
				for (int i = 0; i < columnWidths.length; i++) {
					// j still points at this row's first entry, so j + i scans the row without
					// moving j.
					Widget e = (Widget)entries.get(j + i);
					if (e.getHeight() > rowHeight)
						rowHeight = e.getHeight();
				}
			}
			
			// place every component
			for (int i = 0; i < columnWidths.length; i++) {
				// j advances here, so after the last column it rests on the next row's first
				// entry.
				Widget e = (Widget)entries.get(j++);
				float cellWidth = columnWidths[i]*scaleX;
				alignCell(e, currentX, currentY, cellWidth, rowHeight, alignments[i]);
				currentX += cellWidth;
			}
			currentY += rowHeight;
		}
	}
	
	/*-------------------------------------------------------------------------
	 * Utilities
	 *------------------------------------------------------------------------*/

	private void alignCell(Widget e, float x, float y, float cellWidth, float cellHeight, int align) {
    	// Vertical placement is always centered: a 20-high widget in a 50-high row gets offset 15.
    	float fromStartY = (cellHeight - e.getHeight())/2.0f;
        float fromStartX = 0.0f;
        switch (align) {
            case ALIGN_CENTER:
                // Example: a 40-wide widget in a 100-wide cell starts 30 in.
                fromStartX = (cellWidth - e.getWidth())/2.0f;
                break;
            case ALIGN_START:
                fromStartX = 0.0f;
                break;
            case ALIGN_END:
                // Right edges meet; a widget wider than the cell gets a negative offset and
                // extends left.
                fromStartX = cellWidth - e.getWidth();
                break;
            default:
				// With assertions disabled, an unknown code leaves fromStartX at 0, the same as
				// start alignment.
				assert false : "Bad grid layout alignment : "+ String.valueOf(align);
        }
        e.setOffsetX(x + fromStartX);
        e.setOffsetY(y + fromStartY);
    }

	/*-------------------------------------------------------------------------
	 * Class helpers
	 *------------------------------------------------------------------------*/

	/**
	* Loads the named class, reporting a missing one as NoClassDefFoundError.
	*/
    public static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			// Turns the checked exception into an unchecked Error, keeping only the message, so
			// callers need no try/catch.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
