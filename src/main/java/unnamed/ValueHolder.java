package unnamed;

public class ValueHolder extends InputEvent {
    private int value2;
    
    /**
     * Creates a new ValueHolder with specific primary and extended values.
     * 
     * @param value2 the extended value
     * @param value the primary value
     */
    public ValueHolder(int key, int modifiers, int button, int value2, int value) {
        super(key, modifiers, button, value);
        this.value2 = value2;
    }
    
    /**
     * Gets the extended value.
     * 
     * @return the extended value
     */
    public int getValue2() {
        return value2;
    }
}
