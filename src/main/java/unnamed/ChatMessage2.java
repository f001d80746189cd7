/*
 * Message carrying text fixed at construction; passes 5 to its base.
 */
package unnamed;

public class ChatMessage2 extends ObjectKind {

	public ChatMessage2(String text) {
		super(5);
		this.text = text;
	}

	public String getText() {
		return text;
	}

	private String text;

}
