package unnamed;

import databaseitem.xml.DOMDocumentException;

public class ParagraphParser extends MarkupNode
{
    //~ Static/instance variables .............................................
    
    private String style;
    
    //~ Methods ...............................................................
    
    /**
     * Reads a paragraph element with its style attribute, then its children.
     */
    public void parse( XmlNodeNavigator domNav, TagReplacer tagReplacer ) throws DOMDocumentException
    {
        domNav.expectName( "paragraph" );
        style = domNav.getAttribute( "style" );
        parseChildren( domNav, tagReplacer );
        domNav.expectName( "paragraph" );
    }
    
    public String getStyle()
    {
        return style;
    }
}
