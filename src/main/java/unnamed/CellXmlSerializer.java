/*
 * Requires the navigator to be on a cell element both before and after its children are parsed.
 */
package unnamed;

import databaseitem.xml.DOMDocumentException;

/**
 * Markup node reading a "cell" element.
 */
public class CellXmlSerializer extends MarkupNode {

	public void parse(XmlNodeNavigator navigator, TagReplacer replacer) throws DOMDocumentException {
		navigator.expectName("cell");
		parseChildren(navigator, replacer);
		navigator.expectName("cell");
	}
}
