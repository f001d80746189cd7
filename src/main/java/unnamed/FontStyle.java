/*
 * Reads a font_style XML node into a name, a font family, an optional colour and an integer size,
 * which the getters then expose.
 */
package unnamed;

import databaseitem.xml.DOMDocumentException;

public class FontStyle {
   public void load(XmlNodeNavigator navigator, TagReplacer replacer) throws DOMDocumentException {
      // The node must be named font_style before any attribute is read.
      navigator.expectName("font_style");
      fontName = navigator.getAttribute("name");
      fontFamily = navigator.getAttribute("font");
      String colorValue = navigator.getAttribute("color");
      // The literal "undef" leaves color unchanged, so it stays null unless an earlier load set
      // it.
      if (!colorValue.equals("undef"))
         color = new Point3i(colorValue);
      size = navigator.getIntAttribute("size");
   }
   
   public String getFontName() {
      return fontName;
   }
   
   public String getFontFamily() {
      return fontFamily;
   }
   
   public int getSize() {
      return size;
   }
   
   public Point3i getColor() {
      return color;
   }
   
   private Point3i color;
   private String fontName, fontFamily;
   private int size;

}
