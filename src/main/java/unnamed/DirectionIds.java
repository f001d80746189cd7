/*
 * Six consecutive integer constants, 0 through 5, for implementing classes.
 */
package unnamed;

public interface DirectionIds
{
	public static final int ID_0 = 0;
	public static final int ID_1 = 1;
	public static final int ID_2 = 2;
	public static final int ID_3 = 3;
	public static final int ID_4 = 4;
	public static final int ID_5 = 5;
}
