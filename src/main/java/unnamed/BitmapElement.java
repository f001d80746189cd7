/*
 * Reads an image markup node's attributes (bitmap name, width, height, uv name and an optional
 * color) from an XML navigator and exposes them through getters.
 */
package unnamed;

import databaseitem.xml.DOMDocumentException;

public class BitmapElement extends MarkupNode {

    public void parse( XmlNodeNavigator doc, TagReplacer replacer ) throws DOMDocumentException {
        doc.expectName("image");
        bitmapName = doc.getAttribute("bitmap");
        width = doc.getIntAttribute("width");
        height = doc.getIntAttribute("height");
        uvName = doc.getAttribute("uv");
        String colorString = doc.getAttribute("color");
        // The literal "undef" means no color was given, so color stays null and getColor callers
        // must allow for null.
        if (!colorString.equals("undef"))
            color = new Point3i(colorString);
    }

    public Point3i getColor() {
        return color;
    }

    public String getBitmapName() {
        return bitmapName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUvName() {
        return uvName;
    }

    private String bitmapName;
    private int width;
    private int height;
    private String uvName;
    private Point3i color;
}
