package unnamed;

public class KeyframeCurves {

	// Returns a bouncing animation (range is 0.0 ... 1.0)
	public static Timeline bounceCurve() {
		// Create timeline and add keyframes
		Timeline timeline = new Timeline(false, true, false, true);
		timeline.addAngleKeyframe(0.0F, 0.0F);
		timeline.addAngleKeyframe(0.1F, 1.0F);
		timeline.addAngleKeyframe(0.2F, 0.0F);
		timeline.addAngleKeyframe(0.1F, 1.0F);
		timeline.addAngleKeyframe(0.2F, 0.0F);
		timeline.addAngleKeyframe(0.1F, 1.0F);
		timeline.addAngleKeyframe(3.0F, 1.0F);
		timeline.addAngleKeyframe(0.5F, 0.0F);
		// Return new timeline
		return timeline;
	}

	// Returns a fade-out animation (range is 1.0 ... 0.0)
	public static Timeline fadeCurve() {
		Timeline timeline = new Timeline(false, true, false, true);
		timeline.addAngleKeyframe(0.0F, 1.0F);
		timeline.addAngleKeyframe(0.5F, 0.0F);
		return timeline;
	}

	// Returns a blinking animation (range is 0.0 ... 0.8)
	public static Timeline blinkCurve() {
		Timeline timeline = new Timeline(false, true, false, true);
		timeline.addAngleKeyframe(0.25F, 0.0F);
		timeline.addAngleKeyframe(0.25F, 0.8F);
		timeline.addAngleKeyframe(0.25F, 0.0F);
		timeline.addAngleKeyframe(0.25F, 0.8F);
		timeline.addAngleKeyframe(0.25F, 0.0F);
		timeline.addAngleKeyframe(0.25F, 0.8F);
		timeline.addAngleKeyframe(0.25F, 0.0F);
		timeline.addAngleKeyframe(0.25F, 0.8F);
		timeline.addAngleKeyframe(0.25F, 0.0F);
		timeline.addAngleKeyframe(0.25F, 0.8F);
		timeline.addAngleKeyframe(0.25F, 0.0F);
		timeline.addAngleKeyframe(0.25F, 0.8F);
		timeline.addAngleKeyframe(0.25F, 0.0F);
		timeline.addAngleKeyframe(0.25F, 0.8F);
		timeline.addAngleKeyframe(0.25F, 0.0F);
		timeline.addAngleKeyframe(0.25F, 0.8F);
		timeline.addAngleKeyframe(0.2F, 0.0F);
		return timeline;
	}

	// Returns a white-red-white color animation
	public static Timeline warningColorCurve() {
		// Create timeline and add keyframes
		Timeline timeline = new Timeline(true, false, true, false);
		timeline.addPositionKeyframe(0.3F, 1.0F, 1.0F, 1.0F);
		timeline.addPositionKeyframe(0.2F, 1.0F, 0.0F, 0.0F);
		timeline.addPositionKeyframe(0.2F, 1.0F, 1.0F, 1.0F);
		// Return new timeline
		return timeline;
	}

	// Returns a white-blue-white color animation
	public static Timeline successColorCurve() {
		// Create timeline and add keyframes
		Timeline timeline = new Timeline(true, false, true, false);
		timeline.addPositionKeyframe(0.3F, 1.0F, 1.0F, 1.0F);
		timeline.addPositionKeyframe(0.2F, 0.26666668F, 0.77254903F, 1.0F);
		timeline.addPositionKeyframe(0.2F, 1.0F, 1.0F, 1.0F);
		// Return new timeline
		return timeline;
	}

	// Returns a hold-then-drop animation (range is 0.5 ... 0.0)
	public static Timeline slideCurve() {
		Timeline timeline = new Timeline(false, false, false, true);
		timeline.addAngleKeyframe(0.0F, 0.5F);
		timeline.addAngleKeyframe(0.5F, 0.5F);
		timeline.addAngleKeyframe(0.5F, 0.0F);
		return timeline;
	}

	// Returns a red to dark grey color animation
	public static Timeline errorColorCurve() {
		// Create timeline and add keyframes
		Timeline timeline = new Timeline(false, false, true, false);
		timeline.addPositionKeyframe(0.0F, 1.0F, 0.0F, 0.0F);
		timeline.addPositionKeyframe(0.5F, 1.0F, 0.0F, 0.0F);
		timeline.addPositionKeyframe(0.5F, 0.1F, 0.1F, 0.1F);
		// Return new timeline
		return timeline;
	}

	public static Timeline dropCurve() {
		Timeline timeline = new Timeline(false, false, false, true);
		timeline.addAngleKeyframe(0.0F, 1.0F);
		timeline.addAngleKeyframe(0.5F, 1.0F);
		timeline.addAngleKeyframe(0.5F, 0.0F);
		return timeline;
	}

	public static Timeline hitColorCurve() {
		Timeline timeline = new Timeline(true, false, true, false);
		timeline.addPositionKeyframe(0.1F, 1F, 0.0F, 0.0F);
		timeline.addPositionKeyframe(0.1F, 1F, 1.0F, 1.0F);
		return timeline;
	}

	public static Timeline missColorCurve() {
		Timeline timeline = new Timeline(true, false, true, false);
		timeline.addPositionKeyframe(0.1F, 1F, 0.0F, 0.0F);
		timeline.addPositionKeyframe(0.1F, 1F, 1.0F, 1.0F);
		return timeline;
	}

}
