package talraren.lib.messages;

import talraren.kernel.Message;

/**
 * Minimum overhead message with a specific object
 * 
 */

public class ObjectMessage extends Message {

	public Object object = null;

	public ObjectMessage(Object o) {
		this.object = o;
	}

	public Object getObject() {
		return object;
	}
	
}
