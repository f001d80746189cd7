/*
 * Holds two strings fixed at construction, read back through getFirst and getSecond.
 */
package unnamed;

public class StringPair {
    private String first;
    private String second;

    public StringPair(String s1, String s2) {
        first = s1;
        second = s2;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
