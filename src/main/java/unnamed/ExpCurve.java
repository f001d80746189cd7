/*
 * Maps a straight line through two (frame, value) points to BASE raised to that line's value.
 */
package unnamed;

public class ExpCurve {

	private static final float BASE = (float)Math.pow(2.0, 4.0 / 48.0);
	private float slope;
	private float offset;
	
	public ExpCurve(float startFrame, float startValue, float endFrame, float endValue) {
		// With points (0, 0) and (12, 12), slope is 1 and offset is 0, so evaluate(12) gives
		// BASE^12 = 2. Equal frames make the slope infinite or NaN.
		slope = (endValue - startValue) / (endFrame - startFrame);
		offset = startValue - slope * startFrame;
	}
	
	public float evaluate(float t) {
		return (float)Math.pow(BASE, slope * t + offset);
	}
	
}
