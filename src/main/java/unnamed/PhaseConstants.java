/*
 * Seven integer type codes, from 0 for none through 6.
 */
package unnamed;

public interface PhaseConstants {

	public final static int TYPE_FIVE = 5;
	public final static int TYPE_SIX = 6;
	public final static int TYPE_THREE = 3;
	public final static int TYPE_NONE = 0;
	public final static int TYPE_FOUR = 4;
	public final static int TYPE_TWO = 2;
	public final static int TYPE_ONE = 1;
	
}
