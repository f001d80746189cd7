/*
 * Reads one slide element: it keeps the back_bitmap attribute, turns back_color into a
 * ViewportRect unless the value is "undef", parses the child elements, and checks the element name
 * before and after doing so.
 */
package unnamed;

import databaseitem.xml.DOMDocumentException;

public class SlideParser extends MarkupNode
{
    private String backBitmap;
    private ViewportRect backColor;
    
    public SlideParser()
    {
        super();
    }
    
    public void parse(final XmlNodeNavigator xmlNodeNavigator, final TagReplacer tagReplacer) throws DOMDocumentException {
        xmlNodeNavigator.expectName("slide");
        this.backBitmap = xmlNodeNavigator.getAttribute("back_bitmap");
        final String attribute = xmlNodeNavigator.getAttribute("back_color");
        // When back_color is "undef", backColor stays null, and getBackColor returns null.
        if (!attribute.equals("undef")) {
            this.backColor = new ViewportRect(attribute);
        }
        this.parseChildren(xmlNodeNavigator, tagReplacer);
        xmlNodeNavigator.expectName("slide");
    }
    
    public String getBackBitmap() {
        return this.backBitmap;
    }
    
    public ViewportRect getBackColor() {
        return this.backColor;
    }
}
