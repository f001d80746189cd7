/*
 * Widget base with a float scale, which is 1.0 unless the constructor is given another value. The
 * field is public, so it can also change without going through setScale.
 */
package unnamed;

public abstract class ScaledWidget extends ContextHolder {

	public final float getScale() {
		return scale;
	}

	public final void setScale(float scale) {
		this.scale = scale;
	}

	public ScaledWidget(VfsManager app, float defaultScale) {
		super(app);
		scale = defaultScale;
	}

	public ScaledWidget(VfsManager app) {
		this(app, 1.0F);
	}

	private static final float DEFAULT_SCALE = 1.0F;
	public float scale;
}
