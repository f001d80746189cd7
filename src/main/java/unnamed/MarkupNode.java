/*
 * Base of a markup tree built from XML. Each node keeps its children in order. parseChildren walks
 * the navigator's current element child by child, maps each tag name to a node type, lets that
 * node parse itself, and then appends it.
 */
package unnamed;

import databaseitem.xml.DOMDocumentException;

import java.util.ArrayList;

public abstract class MarkupNode {

	public MarkupNode() {
		children = new ArrayList();
	}

	public abstract void parse(XmlNodeNavigator xmlnodenavigator, TagReplacer tagreplacer)
			throws DOMDocumentException;

	public int childCount() {
		return children.size();
	}

	public MarkupNode getChild(int i) {
		return (MarkupNode) children.get(i);
	}

	protected void addChild(MarkupNode markupnode) {
		children.add(markupnode);
	}

	protected void parseChildren(XmlNodeNavigator xmlnodenavigator,
			TagReplacer tagreplacer) throws DOMDocumentException {
		// Calls exit only when enterChild succeeded, pairing each enter with exactly one exit.
		boolean flag = xmlnodenavigator.enterChild();
		for (boolean flag1 = flag; flag1; flag1 = xmlnodenavigator
				.enterNextSibling()) {
			// When assertions are on, an unknown tag fails with an AssertionError that names the
			// tag.
			MarkupNode markupnode = null;
			if (xmlnodenavigator.getCurrentName().equals("font"))
				markupnode = new FontNode();
			else if (xmlnodenavigator.getCurrentName().equals("paragraph"))
				markupnode = new ParagraphParser();
			else if (xmlnodenavigator.getCurrentName().equals("image"))
				markupnode = new BitmapElement();
			else if (xmlnodenavigator.getCurrentName().equals("indent"))
				markupnode = new IndentingWriter();
			else if (xmlnodenavigator.getCurrentName().equals("list"))
				markupnode = new ListSerializer();
			else if (xmlnodenavigator.getCurrentName().equals("array"))
				markupnode = new ArrayNode();
			else if (xmlnodenavigator.getCurrentName().equals("__text_node"))
				markupnode = new TextTokenizer();
			else if (!$assertionsDisabled)
				throw new AssertionError("Unknown tag: "
						+ xmlnodenavigator.getCurrentName());
			// The child parses before it is added, so if parsing throws, the child is left out of
			// children.
			markupnode.parse(xmlnodenavigator, tagreplacer);
			addChild(markupnode);
		}

		if (flag)
			xmlnodenavigator.exit();
	}

	private ArrayList children;
	private static final boolean $assertionsDisabled = !(MarkupNode.cachedClass == null ? (MarkupNode.cachedClass = loadClass("unnamed.MarkupNode"))
					: MarkupNode.cachedClass).desiredAssertionStatus();
	public static Class cachedClass;

	public static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
}
