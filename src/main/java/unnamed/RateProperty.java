/*
 * Holds a rate, a limit and an enabled flag with plain accessors; nothing checks ranges, and until
 * set they read 0, 0 and false.
 */
package unnamed;

import elmeno.role.Property;

public class RateProperty extends Property {
	
	private float rate;
	private float limit;
	private boolean enabled;

	
	public void setRate(float rate) {
		this.rate = rate;
	}
	
	public float getRate() {
		return rate;
	}

	public float getLimit() {
		return limit;
	}
	
	public void setLimit(float limit) {
		this.limit = limit;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
}
