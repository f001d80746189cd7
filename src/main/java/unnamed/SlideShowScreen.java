package unnamed;

public class SlideShowScreen extends BaseScreen implements Refreshable {

    public SlideShowScreen(VfsManager game) {
        super(game);
    }


    public int getLayer() {
        return 1;
    }

    
    public float getFadeDelay() {
        return 0.1f;
    }


    public void open() {

        hudManager = (HudManager)getGame().getRoot().findByPath("/elmeno/manager/hud_manager");
        hudManager.setScreenVisible("window_group_slide_show", true);

        // Get the page item
        slideShow = ((TutorialState)getState(TutorialState.class)).getTutorialWindow();
        slideShow.activate(this);
        
        finishOpening();
    }

    public void dispose() {
    }


    public void hide() {
        hudManager.setScreenVisible("window_group_slide_show", false);
    }


	public void refresh() {
		switchTo(new NextScreen(getGame()));
	}


	public void refresh2() {
		close();
	}

    private SlideShowController slideShow;
	private HudManager hudManager;
	private PanelContainer content;
}
