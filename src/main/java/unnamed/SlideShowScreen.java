/*
 * Game module that shows the slide-show window group while it runs, hands itself as the refresh
 * callback to the tutorial window, and queues a NextScreen whenever it is refreshed. build must
 * run before cleanup, since cleanup uses the HUD manager that build fetches.
 */
package unnamed;

public class SlideShowScreen extends GameModule implements Refreshable {

    public SlideShowScreen(VfsManager game) {
        super(game);
    }


    public int getPriority() {
        return 1;
    }

    
    public float getUpdateInterval() {
        return 0.1f;
    }


    public void build() {

        hudManager = (HudManager)getContext().getServices().getNodeValue("/elmeno/manager/hud_manager");
        hudManager.setScreenVisible("window_group_slide_show", true);

        // Get the page item
        slideShow = ((TutorialState)getModule(TutorialState.class)).getTutorialWindow();
        slideShow.activate(this);
        
        attach();
    }

    public void update() {
    }


    public void cleanup() {
        hudManager.setScreenVisible("window_group_slide_show", false);
    }


	public void refresh() {
		enqueue(new NextScreen(getContext()));
	}


	public void releaseModule() {
		detach();
	}

    private SlideShowController slideShow;
	private HudManager hudManager;
	private PanelContainer content;
}
