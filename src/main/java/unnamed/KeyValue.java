/*
 * Pairs a Comparable key with an arbitrary value; both are set at construction and have no
 * setters.
 */
package unnamed;

public class KeyValue
{
	public KeyValue(Comparable key, Object value)
	{
		this.key = key;
		this.value = value;
	}
	
    public Comparable getKey()
    {
        return this.key;
    }
    
	public Object getValue()
    {
        return this.value;
    }
	
    private Comparable key;
    private Object   value;
}
