/*
 * Declares operations for binding a SerialBuffer, setting its text or default value, writing bytes
 * or objects, and reporting a count and an index.
 */
package unnamed;

public interface DataChannel
{
	void bind(SerialBuffer buffer);
	
	/**
	 * Enable/disable slot
	 */
	void setEnabled(boolean enabled);
	
	void bindText(SerialBuffer buffer, String text);
	
	void setText(SerialBuffer buffer, String text);
	
	void setDefault(SerialBuffer buffer);
	
	void writeBytes(byte[] bytes);
	
	void writeValue(Object value);

	int getCount();
	
	public int getIndex();
}
