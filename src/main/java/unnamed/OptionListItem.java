/*
 * A HUD item that shows one value from an options array and can open an option dialog to change
 * it. While paused it registers a listener in container slot 6 that opens the dialog when it
 * reports true. When the dialog comes back as a child, a changed result updates the selection and
 * notifies the settings store under the item's setting key.
 */
package unnamed;

/**
* Represents an item button with optional attached list of options.
*/
public class OptionListItem extends HudPanel
{
    // the pool of values for the dialog
    private Object[] options;
    // the index of the selected value
    private int selectedIndex;
    // the title key of the item
    private String labelKey = "lg_astro_dialog_entertoselectlistitem";
    // the hud manager
    private HudManager hudManager;
    // the caption of the option list
    private String caption;
    private int posX;
    private int posY;
    private String settingKey;
    private EntryListener settingsStore;


    public OptionListItem(VfsManager baseContext, String skin, int itemIndex,
                          Object[] options, String caption, int posX, int posY,
                          String settingKey, EntryListener settingsStore)
    {
        super(baseContext, skin, itemIndex, false);
        // With null options the array stays unset, so setOptions must be called before any
        // selection method.
        if (options != null)
            setOptions(options);
        hudManager = (HudManager)getGame().getServices().getNodeValue("/elmeno/manager/hud_manager");

        this.caption = caption;
        this.posX = posX;
        this.posY = posY;
        this.settingKey = settingKey;
        this.settingsStore = settingsStore;
    }


    public void setOptions(Object[] options)
    {
        this.options = options;
        // Every new array starts at its first entry; an empty array throws here.
        setSelectedIndex(0);
    }


    public String getTitle()
    {
        return labelKey;
    }


    /**
     * Matches with equals in array order, so the first equal entry wins; a value not in the array
     * falls back to index 0.
     */
    public void selectOption(Object option)
    {
        for(int i=0;i<options.length;i++)
        {
            if (options[i].equals(option))
            {
                setSelectedIndex(i);
                return;
            }
        }

        setSelectedIndex(0);
    }


    public void setSelectedIndex(int selectedIndex)
    {
        // The text is set before the index is stored, so an out-of-range index throws and leaves
        // the previous selection in place.
        setText(options[selectedIndex].toString());
        this.selectedIndex = selectedIndex;
    }


    public Object getSelectedOption()
    {
        return options[selectedIndex];
    }


    public void setPaused(boolean state)
    {
        super.setPaused(state);

        if (state)
        {
            // The listener captures this item and opens the list only on a true change; unpausing
            // removes it from slot 6.
            addToContainer(6, new BooleanListener() {
                private final OptionListItem item;

                {
                    this.item = OptionListItem.this;
                }

                public void onChanged(boolean state)
                {
                    if (state)
                        OptionListItem.openListFor(item);
                }
            });
        }
        else
            removeFromContainer(6);
    }


    public void onChildAdded(ChildMenuItem child)
    {
        OptionDialog base = (OptionDialog)child;

        // Only a result that differs from the current selection is applied and reported, so
        // confirming the same value leaves the settings store untouched.
        if (!base.getResult().equals(getSelectedOption()))
        {
            selectOption(base.getResult());
            // register the change in the settings layer
            settingsStore.onEntry(settingKey, "default");
        }
    }


    private void showList()
    {
        OptionDialog list = new OptionDialog(getGame(), caption, 
                                             posX, posY, 
                                             options, selectedIndex,
                                             settingKey);

        assert(getContainer() instanceof ListHost);

        getContainer().setActiveChild(list);
    }


    public static void openListFor(OptionListItem item)
    {
        item.showList();
    }
}
