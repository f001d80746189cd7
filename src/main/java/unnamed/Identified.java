/*
 * Base class carrying an integer index fixed at construction.
 */
package unnamed;

public abstract class Identified {

	
	public Identified(int index) {
		this.index = index;
	}
	
	public int getIndex() {
		return index;
	}
	
	private int index;

}
