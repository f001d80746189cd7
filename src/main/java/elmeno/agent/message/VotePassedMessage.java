/*
 * Carries a single untyped payload and defines no custom writeObject or readObject hooks.
 */
package elmeno.agent.message;

import talraren.kernel.Message;

public class VotePassedMessage extends Message {

	private Object payload;

	public VotePassedMessage(Object payload) {
		this.payload = payload;
	}

	public Object getPayload() {
		return payload;
	}
}
