package unnamed;

/**
 * A static array list.
 */
public class ObjectArrayList {

    private static final int INITIAL_CAPACITY = 5;

    private Object[] elements; // the elements.
    private int size; // the size.

    /**
     * Creates a new <code>ObjectArrayList</code>.
     */
    public ObjectArrayList() {
        elements = new Object[INITIAL_CAPACITY];
        size = 0;
    }

    /**
     * Adds the element.
     *
     * @param element the element to add.
     */
    public int add(Object element) {
        assert(element != null) : "Static array list: can not add a null object.";
        int index = -1;
        for(int i = 0; index < 0 && i < elements.length; i++) {
            if(elements[i] == null) // assigns the first free index.
                index = i;
        }
        if(index == -1) { // increases the size if necessary.
            index = elements.length;
            Object[] newElements = new Object[2 * elements.length]; // doubles the current size.
            for(int i = 0; i < elements.length; i++) { // copies all elements.
                newElements[i] = elements[i];
            }
            elements = newElements; // sets the new elements array.
        }
        elements[index] = element;
        size++;
        return index;
    }

    /**
     * Determines if the list contains the given element.
     * The objects are compared with <code>==</code> operator.
     *
     * @param element the element.
     * @return <code>true</code> if the list contains the element.
     */
    public boolean contains(Object element) {
        for (int i = 0; i < elements.length; i++) {
            if(elements[i] == element)
                return true;
        }
        return false;
    }

    /**
     * Determines if the list is empty.
     *
     * @return <code>true</code> if the list is empty.
     */
    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * Removes the element at the specified index.
     *
     * @param index the index.
     * @return <code>true</code> if the element was removed.
     */
    public boolean removeAt(int index) {
        if(index < elements.length && index >= 0) {
            if(elements[index] == null) // already removed.
                return false;
            elements[index] = null; // removes the object.
            size--;
            return true;
        }
        return false;
    }

    /**
     * Returns the element at the specified index.
     *
     * @param index the index.
     * @return the element at the specified index.
     */
    public Object get(int index) {
        if(index < elements.length && index >= 0) {
            return elements[index];
        }
        return null;
    }

    /**
     * Returns the list's size.
     *
     * @return the list's size.
     */
    public int size() {
        return size;
    }
}
