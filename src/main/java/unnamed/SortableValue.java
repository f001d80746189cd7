package unnamed;

public class SortableValue extends ObjectKind {
    private boolean ascending;
    private Comparable key;
    
    /**
     * Creates a new SortableValue object with the specified key and order.
     * 
     * @param key the key used for sorting
     * @param ascending the ascendant sort order
     */
    public SortableValue(Comparable key, boolean ascending) {
        super(6);
        this.ascending = ascending;
        this.key = key;
    }
    
    /**
     * Sort order
     * 
     * @return the order
     */
    public boolean isAscending() {
        return ascending;
    }
    
    /**
     * Gets the key component of the current sortable value
     * 
     * @return the key component
     */
    public Comparable getKey() {
        return key;
    }
}
