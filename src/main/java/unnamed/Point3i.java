/*
 * Immutable integer triple, built either from three values or from a comma-separated string.
 */
package unnamed;

import java.util.StringTokenizer;

public class Point3i {

	/**
	 * Expects exactly three comma-separated integers: "1,2,3" gives x=1, y=2, z=3. Tokens are not
	 * trimmed, so "1, 2,3" throws NumberFormatException. When assertions are on, a token count
	 * other than three fails.
	 */
	public Point3i(String s) {
		StringTokenizer tokenizer = new StringTokenizer(s, ",");
		if (!$assertionsDisabled && tokenizer.countTokens() != 3)
			throw new AssertionError();
		x = Integer.parseInt(tokenizer.nextToken());
		y = Integer.parseInt(tokenizer.nextToken());
		z = Integer.parseInt(tokenizer.nextToken());
	}

	public Point3i(int i, int j, int k) {
		x = i;
		z = k;
		y = j;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	private int x;
	private int y;
	private int z;
	private static final boolean $assertionsDisabled = !(Point3i.cachedClass == null ? (Point3i.cachedClass = loadClass("unnamed.Point3i"))
					: Point3i.cachedClass).desiredAssertionStatus();
	public static Class cachedClass;

	public static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

}
