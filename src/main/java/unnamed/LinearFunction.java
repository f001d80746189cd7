package unnamed;

/**
 * Linear function y = slope * x + intercept
 */
public class LinearFunction {

	private float slope;
	private float intercept;

	// Create the line through the points (x0, y0) and (x1, y1)
	public LinearFunction(float x0, float y0, float x1, float y1) {
		// Solve for parameters
		slope = (y0 - y1) / (x0 - x1);
		intercept = y0 - slope * x0;
	}

	// Create the line from its slope and intercept
	public LinearFunction(float slope, float intercept) {
		this.slope = slope;
		this.intercept = intercept;
	}

	// Evaluate the function at p
	public float evaluate(float p) {
		return slope * p + intercept;
	}

}
