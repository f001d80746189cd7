package unnamed;

public class FlashScreen extends HudScreen {

	private HudSprite flashImage;
	
	public FlashScreen(VfsManager context) {
		super(context, "flash");
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		setPositionListener(new NullPositionListener());
		setWidth(800.0F);
		setHeight(600.0F);
		flashImage = new HudSprite(getContext(), "data/maps/hud/white.png", "nolightadd");
		addComponent(flashImage);
		flashImage.setWidth(800.0F);
		flashImage.setHeight(600.0F);
		setVisible(false); // disabled by default.
	}
	
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	public void setColor(float r, float g, float b) {
		flashImage.setColor(r, g, b);
	}
	
}
