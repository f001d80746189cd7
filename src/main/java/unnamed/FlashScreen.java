package unnamed;

import elmeno.server.maths.Vector3D;

public class FlashScreen extends HudScreen {

	private HudSprite flashImage;
	
	public FlashScreen(VfsManager context) {
		super(context, "flash");
		context.getServices().createNode("/sys/server/flash", this);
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

	/**
	 * Flashes the screen in the colour (r, g, b): the alpha rises to the
	 * intensity in fadeIn seconds, holds, and falls back to 0 in fadeOut.
	 */
	public void flash(float r, float g, float b, float intensity, float fadeIn, float hold, float fadeOut) {
		Timeline fade = new Timeline(false, true, false, true);
		fade.addAngleKeyframe(0.0F, 0.0F);
		fade.addAngleKeyframe(fadeIn, intensity);
		fade.addAngleKeyframe(hold, intensity);
		fade.addAngleKeyframe(fadeOut, 0.0F);
		setColor(r, g, b);
		setVisible(true);
		flashImage.setVisible(true);
		flashImage.setEffect(fade);
	}

	/**
	 * Flashes for a blast at the source's place: full intensity on the view,
	 * fading to nothing at the radius.
	 */
	public void flash(PhysicalBody source, float radius, float intensity, float r, float g, float b,
			float fadeIn, float hold, float fadeOut) {
		NamedComponent view = ((ViewManager) getApplication().getServices()
				.getNodeValue("/elmeno/manager/view_manager")).getStatus();
		if (view == null) {
			return;
		}
		Vector3D distance = new Vector3D();
		source.getPosition(distance);
		distance.subtract(view.getPosition());
		float d = distance.length();
		if (d < radius) {
			flash(r, g, b, intensity * (1.0F - d / radius), fadeIn, hold, fadeOut);
		}
	}
	
}
