/*
 * Immutable holder for two strings set once in the constructor.
 */
package unnamed;

public class StringPair2 {

	public StringPair2(String first, String second) {
		this.first = first;
		this.second = second;
	}
	
	public String getFirst() {
		return first;
	}
	public String getSecond() {
		return second;
	}
	
	private String first;
	private String second;
}
