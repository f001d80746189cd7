/*
 * Builds a two-column selection menu: a GridMenu whose grid gets one row per item, with a select
 * dialog on the left and a display panel on the right. The constructor sizes the grid from
 * getItemCount and sets the column layout. It then lets the subclass add rows from fillItems while
 * the initializing flag is set. onUpdate later places the menu into the value widget and hides
 * this host.
 */
package unnamed;

public abstract class AbstractSelectMenu extends ListHost implements ActorEventListener, EntryListener {

	public AbstractSelectMenu(VfsManager game, String name, String title, int entryHeight, String sectionName, int sectionIndex, int widthName, int widthValue, int margin, int spaceBetween) {
		super(game, name, title, null, widthName+widthValue, 2, entryHeight);

		section = sectionName;
		this.sectionIndex = sectionIndex;
		selectMenu = new GridMenu(getApplication(), Language.translateWithTwoStrings("lg_astro_simplemenu_selectitem", Character.toString('\001'), Character.toString('\002')), this, true);

		// The row count is fixed here. getItemCount and fillItems run before any subclass
		// constructor body, so neither may depend on subclass fields.
		grid = new TileGrid(2, getItemCount());
		grid.setEnabled(false);
		selectMenu.setGrid(grid);
		configureMenu(widthName, widthValue, margin, spaceBetween);
		
		// addItem asserts this flag, so rows can only be added inside fillItems during
		// construction.
		initializing = true;
		fillItems();
		initializing = false;
	}


    public void onUpdate() {
        super.onUpdate();

        valueWidget.addComponent((Widget) selectMenu);
        
        setVisible(false);
    }

    public void onNotify(String id) {
    	setText(id);
    }

    public void onAdded(GridMenu m) {
    }

    public void onRemoved(GridMenu m) {
    }

	protected abstract void fillItems();
	
	protected abstract int getItemCount();


	protected void addItem(String itemName, String name) {
		assert initializing;
		// Each call fills row rowCount and advances it, so fillItems may add at most getItemCount
		// items.
		assert rowCount < grid.getRows();
		grid.setTile(rowCount, 0, new EnterToSelectDialog(getApplication(), section, sectionIndex, itemName, itemName, this));
		grid.setTile(rowCount, 1, new HudPanel(getApplication(), section, sectionIndex, true, name));
		rowCount++;
	}

	private void configureMenu(int nameSize, int valueSize, int margin, int spaceBetween) {
		WeightedIntTable layout = selectMenu.getLayout();
		// The columns get weights 1 and 2 and the given widths; margin goes to the cursor and
		// spaceBetween to the offset, and both columns form group 0.
		layout.setWeight(0, 1);
		layout.setWeight(1, 2);
		layout.setValue(0, nameSize);
		layout.setValue(1, valueSize);
		layout.setCursor(margin);
		layout.setOffset(spaceBetween);
		layout.setEnabled(true);
		layout.allocateGroups(1);
		layout.setGroup(0, new int[] {0,1});
		
	}
	
	private GridMenu selectMenu;
	private TileGrid grid;
	private String section;
	private int sectionIndex;

	private int rowCount = 0;
	private boolean initializing;

	public abstract void onEntry(String key, String value);
}
