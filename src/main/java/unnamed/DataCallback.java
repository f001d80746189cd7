package unnamed;

public interface DataCallback
{
	/**
	 * Receives a block of data for an object.
	 *
	 * @param oid The id of the object
	 * @param data The received data
	 */ 
	public void onData(AbstractValue oid, byte[] data);
}
