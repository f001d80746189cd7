package talraren.lib.messages;

import java.util.Enumeration;
import java.util.Hashtable;

import talraren.kernel.Message;

/**
 * ActMessage class is a generic message with a type, supporting an optional
 * textual content. An ActMessage can actually have any number of attributes 
 * assigned.
 * 
 */

public class ActMessage extends Message {

	protected String type;

	protected Hashtable attributes;

	public String content;

	/**
	 * Creates a new message of a given type.
	 * 
	 * @param type
	 *            the type of the message
	 */
	public ActMessage(String type) {
		this.type = type;
		attributes = new Hashtable();
	}

	/**
	 * Creates a new message of a given type with associated content.
	 * 
	 * @param type
	 *            the type of the message
	 * @param content
	 *            the content of the message
	 */
	public ActMessage(String type, String content) {
		this.type = type;
		attributes = new Hashtable();
		this.content = content;
	}

	/**
	 * Creates a new message of a given type with associated object.
	 * 
	 * @param type
	 *            the type of the message
	 * @param arg
	 *            the object associated to the message
	 */
	public ActMessage(String type, Object arg) {
		this.type = type;
		attributes = new Hashtable();
		setObject(arg);
	}

	/**
	 * Creates a new message of a given type with associated content and object.
	 * 
	 * @param type
	 *            the type of the message
	 * @param content
	 *            the content of the message
	 * @param arg
	 *            the object associated to the message
	 */
	public ActMessage(String type, String content, Object arg) {
		this.type = type;
		attributes = new Hashtable();
		this.content = content;
		setObject(arg);
	}

	/**
	 * Returns the type of the message.
	 * 
	 * @return the type of the message
	 */
	public String getType() {
		return this.type;
	}

	/**
	 * Returns the content of the message.
	 * 
	 * @return the content of the message
	 */
	public String getContent() {
		return this.content;
	}

	/**
	 * Modifies the content of the message.
	 * 
	 * @param content
	 *            the new content of the message
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the object associated to the message.
	 * 
	 * @return the object associated to the message
	 */
	public Object getObject() {
		return attributes.get("object");
	}

	/**
	 * Modifies the object associated to the message.
	 * 
	 * @param arg
	 *            the new object associated to the message
	 */
	public void setObject(Object arg) {
		attributes.put("object", arg);
	}

	/**
	 * Returns an enumeration over the names of the attributes associated to the
	 * message.
	 * 
	 * @return the names of attributes associated with the message
	 */
	public Enumeration getAttributeNames() {
		return attributes.keys();
	}

	/**
	 * Sets an attribute of this message.
	 * 
	 * @param name
	 *            the name of the attribute
	 * @param value
	 *            the value of the attribute
	 */
	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	/**
	 * Returns the value of an attribute.
	 * 
	 * @param name
	 *            the name of the attribute
	 * @return the value of the attribute, or <code>null</code> if this
	 *         attribute is not part of the message
	 */
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	/**
	 * Gets the "in-reply-to" attribute of the message.
	 * 
	 * @return the "in-reply-to" attribute of the message
	 */
	public String getInReplyTo() {
		return (String) getAttribute(":in-reply-to");
	}

	/**
	 * Sets the "in-reply-to" attribute of the message.
	 * 
	 * @param value
	 *            the new "in-reply-to" attribute of the message
	 */
	public void setInReplyTo(String value) {
		setAttribute(":in-reply-to", value);
	}

}
