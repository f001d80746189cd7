/*
 * Callback through which the chat panel hands on each submitted line of text.
 */
package unnamed;

public interface ChatSubmitListener
{
	void onTextSubmitted(String text);	
}
