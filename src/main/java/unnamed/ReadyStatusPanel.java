/*
 * A table of up to 8 player rows with Player, Ship and State columns, shown as ready or not ready.
 * The rowData array is created in the constructor, and onUpdate builds the header and 8 rows of
 * labels on a 3-by-9 grid. setRows and setRow edit rowData, and the labels are rewritten from it
 * only while the panel is visible or when it is shown. Rows beyond those given are blanked.
 */
package unnamed;

public class ReadyStatusPanel extends ComponentContainer {

  public ReadyStatusPanel(VfsManager vfsmanager) {
    super(vfsmanager);
    // Eight RowData slots exist before any labels do, so setRows and setRow can be called early
    // and their data is kept until the panel is shown.
    rowData = new RowData[8];
    for (int i = 0; i < rowData.length; i++)
      rowData[i] = new RowData();
  }

  public void onUpdate() {
    super.onUpdate();
    // Three columns and nine rows: one header row plus one row per slot.
    GridLayoutManager gridlayoutmanager = new GridLayoutManager(3, 9);
    gridlayoutmanager.setColumnWidth(0, 150);
    gridlayoutmanager.setColumnWidth(1, 150);
    gridlayoutmanager.setColumnWidth(2, 100);
    gridlayoutmanager.setAlignment(0, 1);
    gridlayoutmanager.setAlignment(1, 1);
    gridlayoutmanager.setAlignment(2, 1);
    for (int i = 0; i < 9; i++)
      gridlayoutmanager.setRowHeight(i, 16);

    setLayout(gridlayoutmanager);
    // 400 equals the column widths 150 + 150 + 100.
    setWidthRelative(400F);
    setPaddingX(10F);
    setPaddingY(5F);
    HudImage hudimage = new HudImage(getApplication(), "data/maps/hud/interfaceship.png", "hud1");
    setBackground(hudimage);
    hudimage.setElementNames(HudManager.WHITE_CORNER_NAMES);
    hudimage.setColor(0.5F, 0.5F, 0.5F);
    TextBubble textbubble = new TextBubble(getApplication(), "arialbi", "hud2");
    addComponent(textbubble);
    textbubble.setColor(0.972549F, 0.63529414F, 0.33333334F);
    textbubble.setText("Player");
    textbubble.setFontHeight(16F);
    TextBubble textbubble1 = new TextBubble(getApplication(), "arialbi", "hud2");
    addComponent(textbubble1);
    textbubble1.setColor(0.972549F, 0.63529414F, 0.33333334F);
    textbubble1.setText("Ship");
    textbubble1.setFontHeight(16F);
    TextBubble textbubble2 = new TextBubble(getApplication(), "arialbi", "hud2");
    addComponent(textbubble2);
    textbubble2.setColor(0.972549F, 0.63529414F, 0.33333334F);
    textbubble2.setText("State");
    textbubble2.setFontHeight(16F);
    nameLabels = new TextBubble[8];
    valueLabels = new TextBubble[8];
    statusLabels = new TextBubble[8];
    // Labels are added in row order, name then value then status, so the grid places each triple
    // in one row under the headers.
    for (int j = 0; j < 8; j++) {
      nameLabels[j] = new TextBubble(getApplication(), "arialbi", "hud2");
      addComponent(nameLabels[j]);
      nameLabels[j].setText(" ");
      nameLabels[j].setFontHeight(16F);
      valueLabels[j] = new TextBubble(getApplication(), "arialbi", "hud2");
      addComponent(valueLabels[j]);
      valueLabels[j].setText(" ");
      valueLabels[j].setFontHeight(16F);
      statusLabels[j] = new TextBubble(getApplication(), "arialbi", "hud2");
      addComponent(statusLabels[j]);
      statusLabels[j].setText(" ");
      statusLabels[j].setFontHeight(16F);
    }

  }

  public void setRows(String as[], String as1[]) {
    // Both arrays must be the same length, and at most 8 long, or the indexing throws. Every row
    // given starts as not ready.
    for (int i = 0; i < as.length; i++) {
      rowData[i].occupied = true;
      rowData[i].name = as[i];
      rowData[i].value = as1[i];
      rowData[i].ready = false;
    }

    // Rows after the last given name are marked free. For example, 3 names fill rows 0 to 2 and
    // blank rows 3 to 7.
    for (int j = as.length; j < 8; j++)
      rowData[j].occupied = false;

    if (isVisible())
      refreshLabels();
  }

  public void setRow(int i, String s, boolean flag) {
    // Updates one row's value and ready flag without changing its occupied state. The index must
    // be between 0 and 7.
    rowData[i].value = s;
    rowData[i].ready = flag;
    if (isVisible())
      refreshLabels();
  }

  protected void onShown() {
    super.onShown();
    // Changes made while hidden are shown here, because setRows and setRow skip the refresh when
    // the panel is not visible.
    refreshLabels();
  }

  private void refreshLabels() {
    for (int i = 0; i < rowData.length; i++)
      if (rowData[i].occupied) {
        nameLabels[i].setText(rowData[i].name);
        valueLabels[i].setText(rowData[i].value);
        statusLabels[i].setText(" ");
        // Ready rows show green "Ready", and all other occupied rows show red "Not ready".
        if (rowData[i].ready) {
          statusLabels[i].setText("Ready");
          statusLabels[i].setColor(0.0F, 1.0F, 0.0F);
        } else {
          statusLabels[i].setText("Not ready");
          statusLabels[i].setColor(1.0F, 0.0F, 0.0F);
        }
      } else {
        // A single space is used as the blank text for free rows, matching the initial label text.
        nameLabels[i].setText(" ");
        valueLabels[i].setText(" ");
        statusLabels[i].setText(" ");
      }

  }

  public static final int COLUMN_WIDTH_1 = 150;
  public static final int COLUMN_WIDTH_2 = 150;
  public static final int COLUMN_WIDTH_3 = 100;
  public static final int PANEL_WIDTH = 400;
  public static final int FONT_SIZE = 16;
  private ComponentContainer leftPanel;
  private ComponentContainer rightPanel;
  private TextBubble nameLabels[];
  private TextBubble valueLabels[];
  private TextBubble statusLabels[];
  private RowData rowData[];
  private static final String BLANK = " ";

  /**
   * One row's data, kept separate from the labels so it survives while the panel is hidden.
   */
  private static final class RowData {

    public String name = " ";
    public String value = " ";
    public boolean ready;
    public boolean occupied;

    public RowData() {
    }
  }
  

}
