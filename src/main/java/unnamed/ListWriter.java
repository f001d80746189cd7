/*
 * Parses a list_item element: it expects that name, parses the children against the parent, then
 * expects the same name again.
 */
package unnamed;

import databaseitem.xml.DOMDocumentException;

public class ListWriter extends MarkupNode
{
	public void parse(XmlNodeNavigator parser, TagReplacer parent) throws DOMDocumentException
	{
		parser.expectName("list_item");
		parseChildren(parser, parent);
		parser.expectName("list_item");
	}
}
