/*
 * Each call to tick adds a new slide-show screen and a game HUD state (flag false) as children.
 */
package unnamed;

public class DefaultScreen extends ModuleGroup {

	public DefaultScreen(VfsManager game) {
		super(game);
	}
	
	@Override
	public void tick() {
		addChild( new SlideShowScreen(getContext()) );
		addChild( new GameHudState(getContext(), false) );

	}
	
}
