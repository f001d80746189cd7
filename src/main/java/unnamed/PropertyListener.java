/*
 * Callback for setting keyed properties, optionally with a flag state, or a plain keyed value.
 */
package unnamed;

public interface PropertyListener {
	
	public void setProperty(String key, String value, Object obj);
	public void setPropertyFlagged(String key, String value, Object obj, boolean bFlagState, boolean bIgnore);
	public void setValue(String key, Object obj);
	
}
