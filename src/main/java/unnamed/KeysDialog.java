/*
 * Builds a two-column list of control groups and their key bindings inside the value widget each
 * time the dialog opens. onOpen clears the old rows and asks the control server for the groups. It
 * then picks a split point from row heights with findSplitIndex and calls layoutKeys once per
 * column, placing text at absolute offsets.
 */
package unnamed;

public class KeysDialog extends ListHost {
    private static final int MARGIN = 20;
    private static final int ROW_HEIGHT = 16;
    private static final float DIALOG_WIDTH = 650;
    private static final float ITEM_GAP = 10;

    public KeysDialog(VfsManager hud) {
        super(hud, "keys", "lg_astro_keydlg_title", null, DIALOG_WIDTH, 0, 84);
    }
    
    public void onUpdate() {
        super.onUpdate();
        // Rows are placed by explicit offsets, so the value widget gets an absolute layout.
        valueWidget.setLayout(new NullPositionListener());
        setVisible(false);
    }

    protected void onOpen() {
        super.onOpen();
        valueWidget.removeAll();
        ItemGroup[] groups = ((ControlManager)getApplication().getServices().getNodeValue("/elmeno/manager/control_server")).getControlGroups();
        int split = findSplitIndex(groups);
        layoutKeys(0, split, groups);
        layoutKeys(split, groups.length, groups);
    }

    /**
     * Each group takes ITEM_GAP plus ROW_HEIGHT per item, so three items take 10 + 48 = 58.
     */
    private int totalHeight(final ItemGroup[] groups) {
        int total = 0;
        for (int i = 0; i < groups.length; i++) {
            total += ITEM_GAP + ROW_HEIGHT*groups[i].getItems().length;
        }
        return total;
    }
    
    /**
     * Returns the first group whose cumulative height passes half the total, and that group opens
     * the right column. Groups of 3, 2 and 4 items take 58, 42 and 74 (total 174, half 87). The
     * sum reaches 100 at index 1, so group 0 goes left and groups 1 and 2 go right.
     */
    private int findSplitIndex(final ItemGroup[] groups) {
        int halfHeight = totalHeight(groups);
        int current = 0;
        int index = -1;
        for (int i = 0; index==-1 && i < groups.length; i++) {
            current += ITEM_GAP + ROW_HEIGHT*groups[i].getItems().length;
            if (current>halfHeight/2)
                index = i;
        }
        return index;
    }
    
    private void layoutKeys(final int from, final int to, final ItemGroup[] groups) {
        // The left column starts at 0 and the right at 325. MARGIN/4 is integer division giving 5,
        // so cx is x + 157.5, lx (the title centre) is x + 162.5 and rx is x + 167.5.
        float x = (from==0) ? 0 : DIALOG_WIDTH/2;
        float y = 0;
        float cx = x + (DIALOG_WIDTH/4 - MARGIN/4);
        float lx = cx + MARGIN/4;
        float rx = cx + MARGIN/2;
        
        for (int i = from; i < to; i++) {
            ItemGroup group = groups[i];
            if (i!=from)
                y += ITEM_GAP;
            TextBubble title = new TextBubble(getApplication(), "arialbi", "hud1");
            valueWidget.addComponent(title);
            title.setFontHeight(16);
            title.setText(group.getName());
            title.setColor(0.972549f, 0.63529414f, 0.33333334f);
            title.setOffsetXRelative(lx - title.measureLocalizedText(group.getName())/2);
            title.setOffsetYRelative(y);
            y += ROW_HEIGHT;
            
            for (int j = 0; j < group.getItems().length; j++) {
                StringPair p = group.getItems()[j];
                TextBubble item = new TextBubble(getApplication(), "arialbi", "hud1");
                valueWidget.addComponent(item);
                item.setText(p.getSecond());
                item.setHeightRelative(ROW_HEIGHT);
                // The binding's second string is right-aligned to end at cx, and the first starts
                // at rx.
                item.setOffsetXRelative(cx - item.measureLocalizedText(p.getSecond()));
                item.setOffsetYRelative(y);
                item = new TextBubble(getApplication(), "arialbi", "hud1");
                valueWidget.addComponent(item);
                item.setText(p.getFirst());
                item.setHeightRelative(ROW_HEIGHT);
                item.setOffsetXRelative(rx);
                item.setOffsetYRelative(y);
                y += ROW_HEIGHT;
            }
        }
    }
}
