package unnamed;

import databaseitem.xml.DOMDocumentException;

/**
* Represents a column object in a table.
* A TableColumn object describes the layout for one cell of
* a table row.
*/
public class TableColumn extends MarkupNode
{
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_FILL = 3;

    // the column alignement
    private int align;

    // the column width
    private int width;


    public TableColumn()
    {
    }


    public void parse(XmlNodeNavigator navigator, TagReplacer replacer)
        throws DOMDocumentException
    {
		navigator.expectName("column");

        align = ParagraphStyle.parseAlign(navigator.getAttribute("align"));

        width = navigator.getIntAttribute("width");
    }


    public int getWidth()
    {
        return width;
    }


    public int getAlign()
    {
        return align;
    }
}
