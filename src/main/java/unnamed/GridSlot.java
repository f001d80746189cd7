/*
 * An input event that adds a column and row count to the fields InputEvent keeps. Both values are
 * stored as given.
 */
package unnamed;

public class GridSlot
    extends InputEvent
{
    private int columns;
    private int rows;

    /**
     * The key code is the last argument here but comes fourth in the super call.
     */
    public GridSlot (int action, int buttons, int shiftDown, int columns, int rows, int keyCode)
    {
        super(action, buttons, shiftDown, keyCode);
        this.columns = columns;
        this.rows = rows;
    }

    public int getColumns()
    {
        return this.columns;
    }

    public int getRows()
    {
        return this.rows;
    }
}
