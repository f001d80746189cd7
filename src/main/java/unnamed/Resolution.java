/*
 * Holds a screen mode as width, height and colour bits. It parses and prints the text form
 * WIDTHxHEIGHT-BITSbits and orders modes by bits, then width, then height.
 */
package unnamed;

import java.util.StringTokenizer;

public class Resolution implements Comparable {

    public Resolution(int width, int height, int bits) {
        this.width = width;
        this.height = height;
        this.bits = bits;
    }

    /**
     * The default mode, 800x600 at 16 bits, is also restored when parsing fails.
     */
    public Resolution() {
        this.width = 800;
        this.height = 600;
        this.bits = 16;
    }

    public boolean parseResolution(String text) {
        // Splits on both x and -, so 1024x768-32bits yields 1024, 768 and 32bits; any other token
        // count returns false with the fields unchanged.
        StringTokenizer stringtokenizer = new StringTokenizer(text, "x-");
        if (stringtokenizer.countTokens() != 3) {
            return false;
        }
        try {
            String token = stringtokenizer.nextToken();
            this.width = Integer.parseInt(token);
            token = stringtokenizer.nextToken();
            this.height = Integer.parseInt(token);
            token = stringtokenizer.nextToken();
            // strip the trailing "bits" suffix
            this.bits =
                    Integer.parseInt(token.substring(0,
                            token.length() - 4));
        } catch (Exception exception) {
            // A bad number or a last token shorter than four characters lands here, and fields
            // already parsed are reset so no half-parsed mode remains.
            exception.printStackTrace(System.out);
            this.width = 800;
            this.height = 600;
            this.bits = 16;
            return false;
        }
        return true;
    }

    public String toString() {
        // Produces the same form parseResolution reads, so the output parses back to an equal
        // value.
        return String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(this.width)))).append("x").append(this.height).append("-").append(this.bits).append("bits")));
    }

    public boolean equals(Object obj) {
        if (!assertionsDisabled && ! (obj instanceof Resolution)) {
            throw new AssertionError();
        }
        Resolution other = (Resolution) obj;
        return this.width == other.width && this.height == other.height &&
                this.bits == other.bits;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getBits() {
        return this.bits;
    }

    public int compareTo(Object obj) {
        if (!assertionsDisabled && ! (obj instanceof Resolution)) {
            throw new AssertionError();
        }
        Resolution other = (Resolution) obj;
        // The sign comes from subtraction: comparing 1024x768 at 32 bits with 800x600 at 16 bits
        // gives 32 - 16 = 16, so the first sorts after.
        if (this.bits != other.bits) {
            return this.bits - other.bits;
        }
        if (this.width != other.width) {
            return this.width - other.width;
        } else {
            return this.height - other.height;
        }
    }

    private int width;
    private int height;
    private int bits;
    private static final boolean assertionsDisabled = !(Resolution.cachedClass == null ? Resolution.cachedClass = Resolution.loadClass("unnamed.Resolution") : Resolution.cachedClass).desiredAssertionStatus();
    public static Class cachedClass;

    public static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
