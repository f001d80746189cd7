/*
 * Pairs an int index with a name, both fixed at construction.
 */
package unnamed;

public class NamedIndex {
    private String name;
    private int index;

    public NamedIndex(int index, String name) {
	this.index = index;
	this.name = name;
    }

    public int getIndex() {
	return index;
    }

    public String getName() {
	return name;
    }

    /**
     * Equality uses the index alone, so entries with equal indexes but different names are equal.
     */
    public boolean equals(Object object) {
	if(object == null)
	    return false;
	else {
	    assert object instanceof NamedIndex;
	    return index == ((NamedIndex) object).getIndex();
	}
    }
}
