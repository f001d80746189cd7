package unnamed;

public class OptionDialog extends ChildMenuItem
    implements ActorEventListener, EntryListener
{
    private static final String fontName = "arialbi";

    private static final int fontSize = 16;

    private static final int rowHeight = 20;

    private static final String cancelKey = "cancel";

    private static final int dialogWidth = 400;

    private TileGrid table;
    private GridMenu prompt;

    private Object[] options;
    private int defaultIndex;
    private Object result;

    public OptionDialog (VfsManager game, String dialogName, int scrollPos, int startPos, Object[] items, int defaultItem, Object parentWindow)
    {
        super(game, dialogName, null, dialogWidth, 2, parentWindow);
        this.options = items;
        this.defaultIndex = defaultItem;
        this.prompt = new GridMenu (getApplication(), "Select an item with \u0001 or \u0002 or [Esc] to cancel", this, true);
        this.table = new TileGrid (1, items.length + 1);
        this.table.setEnabled (false);
        this.prompt.setGrid (this.table);
        configureTable (scrollPos, startPos);

        for (int i = 0; i < items.length; i++)
        {
            EnterToSelectDialog grid = new EnterToSelectDialog (getApplication(), fontName, fontSize, Integer.toString (i), items[i].toString(), this);
            table.setTile (i, 0, grid);
        }

        EnterToSelectDialog spreadsheet = new EnterToSelectDialog (getApplication(), fontName, fontSize, cancelKey, "cancel", this);
        table.setTile (items.length, 0, spreadsheet);
    }

    public void onEntry (String key, String value)
    {
        if (key == cancelKey)
        {
            notifyParent (true);
            return;
        }

        int index = Integer.parseInt (key);
        this.result = this.options[index];
        notifyParent (false);
    }

    public Object getResult()
    {
        assert this.result != null;
        return this.result;
    }

    public void onUpdate()
    {
        super.onUpdate();
        this.content.setLayout (new AlignmentLayout (0, 2, 2, 2));
        this.content.addComponent ((Widget) this.prompt);
        this.prompt.selectCell (0, this.defaultIndex);
        setVisible (false);
    }

    public void onNotify (String eventId)
    {
        setText (eventId);
    }

    public void onAdded (GridMenu grid)
    {
    }

    public void onRemoved (GridMenu grid)
    {
    }

    private void configureTable (int scrollPos, int startPos)
    {
        WeightedIntTable table = this.prompt.getLayout();
        table.setWeight (0, 1);
        table.setValue (0, scrollPos);
        table.setCursor (20);
        table.setOffset (startPos);
        table.setEnabled (true);
        table.allocateGroups (1);
        table.setGroup (0, new int[]
        {        0        });
    }

}
