/*
 * Stores three independent int values on a Property, each with a plain getter and setter. All
 * three start at zero.
 */
package unnamed;

import elmeno.role.Property;

public class ValueProperty extends Property {
    private int primaryValue;
    private int secondaryValue;
    private int tertiaryValue;
    
    public void setSecondaryValue(int i) {
        secondaryValue = i;
    }
    
    public int getSecondaryValue() {
        return secondaryValue;
    }
    
    public void setPrimaryValue(int i) {
        primaryValue = i;
    }
    
    public int getPrimaryValue() {
        return primaryValue;
    }
    
    public void setTertiaryValue(int i) {
        tertiaryValue = i;
    }
    
    public int getTertiaryValue() {
        return tertiaryValue;
    }
}
