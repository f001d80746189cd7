/*
 * Parses an indent element: checks for the indent name, parses its children with the tag replacer,
 * then checks the indent name again.
 */
package unnamed;

import databaseitem.xml.DOMDocumentException;

/**
 * Indents all tag content.
 * 
 */
public class IndentingWriter extends MarkupNode {

	public void parse(XmlNodeNavigator domContext, TagReplacer xqe) throws DOMDocumentException {
		domContext.expectName("indent");
		parseChildren(domContext, xqe);
		domContext.expectName("indent");
	}
}
