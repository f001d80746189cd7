package unnamed;

public class ResultsTable extends ComponentContainer {
    private String title;
    // Row 0 holds the column headers; data rows start at 1.
    private TextBubble[][] cells;
    private int rowHeight;
    private int rowCount;
    private ColumnSpec[] columns;
    private final RaceResultsScreen owner;

    public ResultsTable(RaceResultsScreen owner, VfsManager context, String title, ColumnSpec[] columns, int rowCount, int rowHeight) {
        super(context);
        this.owner = owner;
        this.title = title;
        this.rowHeight = rowHeight;
        this.rowCount = rowCount;
        this.columns = columns;
        cells = new TextBubble[rowCount + 1][columns.length];
    }

    public void onUpdate() {
        super.onUpdate();
        setLayout(new AlignmentLayout(0, 2, 2, 2));

        TextBubble titleText = new TextBubble(getApplication(), "arialbi", "hud1");
        addComponentAt(titleText, 5);
        titleText.setColor(0.972549F, 0.63529414F, 0.33333334F);
        titleText.setFontHeight(22.00F);
        titleText.setText(title);

        ComponentContainer grid = new ComponentContainer(getApplication());
        grid.setLayout(new NullPositionListener());
        addComponent((Widget)grid);
        GridLayoutManager layout = new GridLayoutManager(columns.length, rowCount + 1);
        for(int row = 0; row < rowCount + 1; row++) {
            layout.setRowHeight(row, rowHeight);
        }
        int offset = 0;
        int totalHeight = rowCount * rowHeight;
        for(int col = 0; col < columns.length; col++) {
            HudSprite bar = new HudSprite(getApplication(), "data/maps/hud/interfaceship.png", "hud1");
            grid.addComponent(bar);
            bar.setWidthRelative(columns[col].width);
            bar.setHeightRelative(rowHeight);
            bar.setElementKey("white_quad");
            if(col % 2 == 0) {
                bar.setColor(0.25F, 0.25F, 0.25F);
            } else {
                bar.setColor(0.30F, 0.30F, 0.30F);
            }

            bar.setOffsetXRelative(offset);
            offset += columns[col].width;
            layout.setColumnWidth(col, columns[col].width);
            layout.setAlignment(col, 0);
        }
        ComponentContainer headerRow = new ComponentContainer(getApplication());
        headerRow.setLayout(layout);
        grid.addComponent((Widget)headerRow);
        headerRow.setWidthRelative(offset);

        for(int row = 0; row < rowCount + 1; row++) {
            for(int col = 0; col < columns.length; col++) {
                TextBubble cell = new TextBubble(getApplication(), "arialbi", "hud2");
                headerRow.addComponent(cell);
                if(row == 0 || columns[col].accent) {
                    cell.setColor(0.972549F, 0.63529414F, 0.33333334F);
                } else if(row % 2 == 0) {
                    cell.setColor(0.80F, 0.80F, 0.80F);
                }

                if(columns[col].shadowed && row != 0) {
                    cell.setEffect(RaceResultsScreen.styleOf(this.owner));
                }
                cell.setFontHeight(16.00F);
                if(row == 0) {
                    cell.setText(columns[col].label);
                }

                cells[row][col] = cell;
            }
        }
    }


    public void setCellText(int row, int col, String text) {
        cells[row + 1][col].setText(text);
    }

    public void setCellFloat(int row, int col, float value) {
        cells[row + 1][col].setWidthScale(value);
    }

    public void setCellGlyph(int row, int col, int x, int y, char glyph) {
        cells[row + 1][col].setCaretChar(x, y, glyph);
    }

    public void setCellInt(int row, int col, int value) {
        setCellGlyph(row, col, value, 0, '\u0000');
    }

    public void setCellIntAligned(int row, int col, int value, int align) {
        setCellGlyph(row, col, value, align, '\u0000');
    }
}
