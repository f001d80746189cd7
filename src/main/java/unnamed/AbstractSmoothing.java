/*
 * Keeps a source rigid body and a separate body named SMOOTH_NAME that holds the smoothed result;
 * setSource must be called before smooth or apply, since both read source.
 */
package unnamed;

public abstract class AbstractSmoothing extends ContextHolder {

	public final static String SMOOTH_NAME = "smooth_rb";

	private PhysicalBody source; // the rigid body to smooth.
	private PhysicalBody smoothed = new PhysicalBody(getContext(), SMOOTH_NAME); // the smoothed result.

	public AbstractSmoothing(VfsManager context) {
		super(context);
	}
	
	public PhysicalBody getSmoothed() {
		return smoothed;
	}

	public PhysicalBody getSource() {
		return source;
	}
	
	public void smooth() {
		// Copies only the source's variables and then syncs them, whereas setSource copies the
		// whole body.
		this.smoothed.getVariables().copyFrom(this.source.getVariables());
        this.smoothed.syncVariables();
	}
	
	protected abstract void combine(PhysicalBody source, PhysicalBody smoothed);

	/**
	 * The blend itself is left to subclasses, which get the current source and the smoothed body.
	 */
	public void apply() {
		combine(source, smoothed);
	}
	
	public void setSource(PhysicalBody rb) {
		this.source = rb;
		this.smoothed.copyFrom(rb);
	}
}
