/*
 * Holds one paragraph style read from a paragraph_style XML element: name, font style, alignment
 * code and the space before and after. load fills the fields from the navigator's current element,
 * converting the align text through parseAlign, and the getters return the stored values.
 */
package unnamed;

import databaseitem.xml.DOMDocumentException;

public class ParagraphStyle {
	
	/**
	 * Alignment codes stored in align; parseAlign returns one of these or -1.
	 */
	public static final int ALIGN_UNDEF			= 0;
	public static final int ALIGN_LEFT			= 1;
	public static final int ALIGN_CENTER		= 2;
	public static final int ALIGN_RIGHT			= 3;
	
	private String name;
	private String fontStyle;
	private int align;
	private int spaceBefore;
	private int spaceAfter;

    /**
     * Parses the paragraph style from the XML stream.
     *
     * @param xmlUtils		The XML parsing utility.
     * @throws DOMDocumentException   at initialization.
     */
	public void load(XmlNodeNavigator xmlUtils, TagReplacer tagReplacer) throws DOMDocumentException {
		// The navigator must be on a paragraph_style element before any attribute is read.
		xmlUtils.expectName("paragraph_style");
		name = xmlUtils.getAttribute("name");
		fontStyle = xmlUtils.getAttribute("font_style");
		xmlUtils.getAttribute("align");
		spaceBefore = xmlUtils.getIntAttribute("space_before");
		spaceAfter = xmlUtils.getIntAttribute("space_after");
		align = parseAlign(xmlUtils.getAttribute("align"));
	}
	
	
	/**
	 * Matches exact lowercase strings, so "center" gives ALIGN_CENTER (2); any other text fails
	 * the assertion when assertions are enabled and otherwise yields -1, and a null argument
	 * throws NullPointerException.
	 */
	public static int parseAlign(String alignTxt) {
		if (alignTxt.equals("left") == true) {
			return (ALIGN_LEFT);
		} else if (alignTxt.equals("right") == true) {
			return (ALIGN_RIGHT);
		} else if (alignTxt.equals("center") == true) {
			return (ALIGN_CENTER);
		} else if (alignTxt.equals("undef") == true) {
			return (ALIGN_UNDEF);
		}
		assert (false);
		return (-1);
	}
	
    public String getName() {
    	return (name);
    }    
	
    public String getFontStyle() {
    	return (fontStyle);
    }    

    public int getAlign() {
    	return (align);
    }        

    public int getSpaceBefore() {
    	return (spaceBefore);
    }            

    public int getSpaceAfter() {
    	return (spaceAfter);
    }          
}
