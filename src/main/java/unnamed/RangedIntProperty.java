/*
 * Property carrying a current and a maximum int through plain getters and setters; nothing keeps
 * current within max.
 */
package unnamed;

import elmeno.role.Property;

public class RangedIntProperty extends Property {
    private int max;
    private int current;
    
    public int getCurrent() {
	return current;
    }

    public void setCurrent(int current) {
	this.current = current;
    }

    public int getMax() {
	return max;
    }

    public void setMax(int max) {
	this.max = max;
    }
}
