/*
 * Markup node for a font element: it checks the tag name, keeps the style attribute, parses nested
 * children, and checks the name again after returning from them.
 */
package unnamed;

import databaseitem.xml.DOMDocumentException;

public class FontNode extends MarkupNode {

	public void parse(XmlNodeNavigator xmlnodenavigator, TagReplacer tagreplacer)
			throws DOMDocumentException {
		xmlnodenavigator.expectName("font");
		style = xmlnodenavigator.getAttribute("style");
		parseChildren(xmlnodenavigator, tagreplacer);
		xmlnodenavigator.expectName("font");
	}

	public String getStyle() {
		return style;
	}

	private String style;
}
