/*
 * Abstract base whose subclasses supply getProgress and applyProgress; each instance builds a
 * PayloadHolder around itself, which update detaches.
 */
package unnamed;

public abstract class Payload extends ContextHolder {

	public PayloadHolder animator;
	protected float current;

	public Payload(VfsManager game) {
		super(game);
		animator = new PayloadHolder(this);
	}

	protected abstract float getProgress();

	protected abstract void applyProgress(double gameTime, float gameTimeStepSize);

	public void update() {
		this.animator.detach();
	}
}
