package unnamed;

/**
Interface for ChatPanel events.
*/
public interface ChatEvents
{
    /**
	Called when text is submitted from the input field.
	@param contents the submitted text
	*/
	void onSubmit(String contents);

	/**
	Called when the input field is closed.
	*/
	void onClose();
		
	
}
