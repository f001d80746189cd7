package unnamed;

public class FlashScreen extends HudScreen {

	private HudSprite flashImage;
	
	public FlashScreen(VfsManager context) {
		super(context, "flash");
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		setLayout(new NullPositionListener());
		setWidthRelative(800.0F);
		setHeightRelative(600.0F);
		flashImage = new HudSprite(getApplication(), "data/maps/hud/white.png", "nolightadd");
		addComponent(flashImage);
		flashImage.setWidthRelative(800.0F);
		flashImage.setHeightRelative(600.0F);
		setVisible(false); // disabled by default.
	}
	
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	public void setColor(float r, float g, float b) {
		flashImage.setColor(r, g, b);
	}
	
}
