/*
 * Walks a DOM tree loaded from a file with a stack whose top is the current node. load pushes the
 * root element, enterChild pushes the first child, enterNextSibling replaces the top with the next
 * one and exit pops. Callers read a parent's children by entering the first, moving across
 * siblings and exiting once. The read helpers move, check the tag name and parse the node's text,
 * throwing DOMDocumentException on a wrong name or bad number. When includeText is set, text nodes
 * count as children too and report the name TEXT_NODE.
 */
package unnamed;

import databaseitem.xml.DOMDocumentException;
import databaseitem.xml.DOMReaderException;
import databaseitem.xml.DomReader;

import java.io.File;
import java.util.LinkedList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
* This class assists loading an XML DOM by walking its nodes with a stack,
* expecting node names and reading their contents and attributes.
*/
public class XmlNodeNavigator
{
    private Document document;

    /**
     * Holds Node entries; the last entry is the current node.
     */
    private LinkedList nodeStack = new LinkedList();

    private boolean includeText;

    public static final String TEXT_NODE = "__text_node";


    public XmlNodeNavigator(boolean includeText)
    {
        this.includeText = includeText;
    }

    /**
     * Reader errors are rethrown as DOMDocumentException, keeping only the message. Calling load
     * on a navigator already in use pushes the new root on top of the old stack.
     */
    public void load(File fileName, boolean validate) throws DOMDocumentException
    {
        DomReader reader = new DomReader();

        try
        {
            document = reader.read(fileName, validate);
        }
        catch(DOMReaderException read_x)
        {
            throw new DOMDocumentException(read_x.getMessage());
        }

        push(document.getDocumentElement());
    }

    /**
     * Returns false and leaves the stack unchanged when there is no matching child; with
     * includeText, a text node before the first element is returned first.
     */
    public boolean enterChild() throws DOMDocumentException
    {
        Node node = findFirstElement(peek());

        if (node == null)
            return false;
        else
        {
            push(node);
            return true;
        }
    }

    /**
     * Moves across rather than down, so the depth stays the same; false means the current node is
     * the last matching one.
     */
    public boolean enterNextSibling() throws DOMDocumentException
    {
        Node node = findNextElement(peek());

        if (node == null)
            return false;
        else
        {
            pop();
            push(node);
            return true;
        }
    }

    public void exit() throws DOMDocumentException
    {
        pop();
    }


    public String getCurrentName() throws DOMDocumentException
    {
        if (peek().getNodeType() == Node.TEXT_NODE)
            return TEXT_NODE;
        else
            return ((Element)peek()).getTagName();
    }


    public void expectName(String name) throws DOMDocumentException
    {
        if (!name.equals(getCurrentName()))
        {
            throw new DOMDocumentException("Bad node name: '" +
                                           getCurrentName() +
                                           "' instead of '" + name + "'");
        }
    }

    /**
     * Leaves the navigator on the child, so a later readSibling call moves to the next field and
     * the caller must exit once to return to the parent. The result of enterChild is not checked,
     * so with no child the name check runs on the current node itself.
     */
    public String readChildString(String name)
        throws DOMDocumentException
    {
        enterChild();
        expectName(name);

        return readText();
    }

    public String readSiblingString(String name)
        throws DOMDocumentException
    {
        enterNextSibling();
        expectName(name);

        return readText();
    }


    /**
     * Parse failures report the node name and the raw text; for example "12a" fails
     * Integer.parseInt and produces "bad int content : '12a'".
     */
    public int readChildInt(String name)
        throws DOMDocumentException
    {
        String value = readChildString(name);
        try
        {
            return Integer.parseInt(value);
        }
        catch(Exception parse_x)
        {
            throw new DOMDocumentException("Node '" + getCurrentName() + "' has a bad int content : '" +
                                           value + "'");
        }
    }


    public int readSiblingInt(String name)
        throws DOMDocumentException
    {
        String value = readSiblingString(name);
        try
        {
            return Integer.parseInt(value);
        }
        catch(Exception parse_x)
        {
            throw new DOMDocumentException("Node '" + getCurrentName() + "' has a bad int content : '" +
                                           value + "'");
        }
    }


    public float readChildFloat(String name)
        throws DOMDocumentException
    {
        String value = readChildString(name);

        try
        {
            return Float.parseFloat(value);
        }
        catch(Exception parse_x)
        {
            throw new DOMDocumentException("Node '" + getCurrentName() + "' has a bad float content : '" +
                                           value + "'");
        }
    }


    public float readSiblingFloat(String name)
        throws DOMDocumentException
    {
        String value = readSiblingString(name);

        try
        {
            return Float.parseFloat(value);
        }
        catch(Exception parse_x)
        {
            throw new DOMDocumentException("Node '" + getCurrentName() + "' has a bad float content : '" +
                                           value + "'");
        }
    }


    /**
     * Only the exact text "1" reads as true; "true", " 1" or an empty node all give false.
     */
    public boolean readChildBoolean(String name)
        throws DOMDocumentException
    {
        return readChildString(name).equals("1");
    }


    public boolean readSiblingBoolean(String name)
        throws DOMDocumentException
    {
        return readSiblingString(name).equals("1");
    }


    /**
     * Returns the current node's data if it is text, otherwise that of its first direct text
     * child, and an empty string when there is none. Only that one text node is read, not all the
     * text in the element.
     */
    public String readText() throws DOMDocumentException
    {
        if (peek().getNodeType() == Node.TEXT_NODE)
        {
            return ((Text)peek()).getData();
        }

        for(Node node = peek().getFirstChild() ;
            node != null ; node = node.getNextSibling())
        {
            if (node.getNodeType() == Node.TEXT_NODE)
            {
                return ((Text)node).getData();
            }
        }

        return "";
    }


    public int getIntAttribute(String name)
        throws DOMDocumentException
    {
        String value = getAttribute(name);

        try
        {
            return Integer.parseInt(value);
        }
        catch(Exception parse_x)
        {
            throw new DOMDocumentException("Node '" + getCurrentName() +
                                           "' has a bad int value in attribute'" +
                                           name + "' : " + value);
        }
    }


    /**
     * Fails on a text node, since only elements carry attributes.
     */
    public String getAttribute(String name)
        throws DOMDocumentException
    {
        if (peek().getNodeType() == Node.TEXT_NODE)
        {
            throw new DOMDocumentException("Node can not get attribute from a text node.");
        }

        Element element = (Element)peek();

        String attribute = element.getAttribute(name);

        if (attribute == null)
        {
            throw new DOMDocumentException("Node '" + element.getTagName()
                                           + "' has attribute'" + name + "'");
        }

        return attribute;
    }


    private void push(Node node)
    {
        nodeStack.addLast(node);
    }


    /**
     * pop and peek check for an empty stack before touching the list, so exiting past the root
     * surfaces as a DOMDocumentException.
     */
    private void pop() throws DOMDocumentException
    {
        if (nodeStack.isEmpty())
        {
            throw new DOMDocumentException("Stack is empty");
        }

        nodeStack.removeLast();
    }


    private Node peek()
        throws DOMDocumentException
    {
        if (nodeStack.isEmpty())
        {
            throw new DOMDocumentException("Stack is empty");
        }

        return (Node)nodeStack.getLast();
    }


    /**
     * Both finders use the same filter: the first element or, with includeText, also the first
     * text node. They start from the first child or from the next sibling, skipping comments and
     * other node types.
     */
    private Node findFirstElement(Node parent)
    {
        for(Node node = parent.getFirstChild() ;
            node != null ; node = node.getNextSibling())
        {
            if (node.getNodeType() == Node.ELEMENT_NODE)
                return node;
            else if ((includeText) && (node.getNodeType() == Node.TEXT_NODE))
                return node;
        }

        return null;
    }


    private Node findNextElement(Node sibling)
    {
        for(Node node = sibling.getNextSibling() ;
            node != null ; node = node.getNextSibling())
        {
            if (node.getNodeType() == Node.ELEMENT_NODE)
                return node;
            else if ((includeText) && (node.getNodeType() == Node.TEXT_NODE))
                return node;
        }

        return null;
    }
}
