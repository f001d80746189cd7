/*
 * A widget with no drawing or update of its own that keeps a target widget's offset and fixed size
 * equal to its own position and size. setTarget copies them at once. Later size or position
 * changes are pushed to the target before the superclass handler runs.
 */
package unnamed;

public class ForwardingComponent extends Widget {

	public ForwardingComponent(VfsManager game) {
		super(game);
	}
	
	public void onUpdate() {
	}

	public void onRelease() {
	}

	public void onRender() {
	}

	public void onInit() {
	}

	
	
	public void setTarget(Widget target) {
		this.target = target;
		
		if(this.target != null) {
			this.target.setOffsetX(getPosX());
			this.target.setOffsetY(getPosY());
			this.target.setWidthFixed(getWidth());
			this.target.setHeightFixed(getHeight());
		}
		 
	}

	protected void onSizeChanged() {
		if(target != null) {
			target.setWidthFixed(getWidth());
			target.setHeightFixed(getHeight());
		}
		super.onSizeChanged();
	}

	protected void onPositionChanged() {
		if(target != null) {
			target.setOffsetX(getPosX());
			target.setOffsetY(getPosY());
		}
		super.onPositionChanged();
	}
	
	private Widget target;

}
