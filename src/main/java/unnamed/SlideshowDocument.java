/*
 * Loads a slideshow XML tree into three optional highlight colors, font styles keyed by font name,
 * paragraph styles keyed by name, and an ordered list of parsed slides. load walks the navigator
 * in a fixed order: the root's color attributes, then the font_styles, paragraph_styles and slides
 * elements as consecutive siblings, each entered, looped over child by child and exited. Getters
 * return the stored objects; a style lookup with an unknown name returns null.
 */
package unnamed;

import databaseitem.xml.DOMDocumentException;

import java.util.ArrayList;
import java.util.HashMap;

public class SlideshowDocument {

    public SlideshowDocument() {
    }

    public void load( XmlNodeNavigator doc, TagReplacer replacer ) throws DOMDocumentException {
        doc.expectName("slideshow");
        String colorString = doc.getAttribute("brace_color");
        // "undef" leaves the color null, and the getter then returns null.
        if (!colorString.equals("undef"))
            braceColor = new Point3i(colorString);
        colorString = doc.getAttribute("bracket_color");
        if (!colorString.equals("undef"))
            bracketColor = new Point3i(colorString);
        colorString = doc.getAttribute("lower_greater_color");
        if (!colorString.equals("undef"))
            lowerGreaterColor = new Point3i(colorString);

        // The three sections must appear in this order, since each is checked with expectName
        // after moving to the next sibling.
        boolean hasContent = doc.enterChild();
        assert hasContent;
        doc.expectName("font_styles");
        hasContent = doc.enterChild();
        while (hasContent) {
            FontStyle style = new FontStyle();
            style.load(doc,replacer);
            // A later style with the same font name replaces the earlier one.
            fontStyles.put(style.getFontName(),style);
            hasContent = doc.enterNextSibling();
        }

        // exit steps back from the style children to font_styles, so the next enterNextSibling
        // reaches paragraph_styles.
        doc.exit();

        hasContent = doc.enterNextSibling();
        assert hasContent;
        doc.expectName("paragraph_styles");
        hasContent = doc.enterChild();
        while (hasContent) {
            ParagraphStyle style = new ParagraphStyle();
            style.load(doc,replacer);
            // Paragraph styles follow the same rule: a repeated name replaces the earlier entry.
            paragraphStyles.put(style.getName(),style);
            hasContent = doc.enterNextSibling();
        }
        doc.exit();

        hasContent = doc.enterNextSibling();
        assert hasContent;
        doc.expectName("slides");
        hasContent = doc.enterChild();
        while (hasContent) {
            SlideParser parser = new SlideParser();
            parser.parse(doc,replacer);
            // Slides keep document order, which getSlide indexes from 0.
            slides.add(parser);
            hasContent = doc.enterNextSibling();
        }
        doc.exit();
    }

    public ParagraphStyle getParagraphStyle( String styleName ) {
        return (ParagraphStyle) paragraphStyles.get(styleName);
    }

    public FontStyle getFontStyle( String fontName ) {
        return (FontStyle) fontStyles.get(fontName);
    }

    public int getSlideCount() {
        return slides.size();
    }

    public SlideParser getSlide( int index ) {
        return (SlideParser) slides.get(index);
    }

    public Point3i getBracketColor() {
        return bracketColor;
    }

    public Point3i getBraceColor() {
        return braceColor;
    }

    public Point3i getLowerGreaterColor() {
        return lowerGreaterColor;
    }

    private HashMap paragraphStyles = new HashMap();
    private HashMap fontStyles = new HashMap();
    private ArrayList slides = new ArrayList();
    private Point3i bracketColor;
    private Point3i braceColor;
    private Point3i lowerGreaterColor;

    public static Class loadClass( String s ) {
        try {
            return Class.forName(s);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    public static Class classCache;
}
