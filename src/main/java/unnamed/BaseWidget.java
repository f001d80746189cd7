/*
 * Abstract widget base that only passes its VfsManager on to GameComponent2.
 */
package unnamed;

public abstract class BaseWidget extends GameComponent2 {

	public BaseWidget(VfsManager app) {
		super(app);
	}
}
