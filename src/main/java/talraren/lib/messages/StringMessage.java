/*
 * Wraps one text string as a Message; toString returns that text directly, so null text yields
 * null.
 */
package talraren.lib.messages;

import talraren.kernel.Message;

/**
 * Minimum overhead - straightforward text message
 * 
 */

public final class StringMessage extends Message {

	public String text = null;

	public StringMessage(String s) {
		this.text = s;
	}

	public String getText() {
		return text;
	}

	public String toString() {
		return text;
	}

}
