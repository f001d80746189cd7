package unnamed;

import n4java.Matrix44;
import n4java.Vector4;

import elmeno.server.maths.Vector3D;

/**
 * Head up position sprite to track moving ships.
 * 
 */
public class ShipHud extends ComponentContainer {

	public ShipHud(VfsManager context, String hudName, String layoutName, String layout)
	{
		super(context);

		this.layoutName = layoutName;
		this.prefix = hudName;

		/* look up the actor renderer of the scene and the graphic manager */
		SafeFileSystem service = context.getServices();

		SceneManager sceneManager = (SceneManager) service.getNodeValue("/elmeno/manager/scene_manager");
		actors  = (SceneRenderer) sceneManager.getEntry("actors");
		graphicManager = (GraphicManager) service.getNodeValue("/elmeno/manager/graphic_manager");
	}

	/**
	 * Set the origin of all hud elements.
	 *
	 * @param x
	 * @param y
	 * @param z
	 */
	public void setOrigin(float x, float y, float z)
	{
		originX = x;
		originY = y;
		originZ = z;

		if (frontHud != null) {
			/* set origin of the front huds */
			frontHud.setColor(x, y, z);
			frontShipHud.setColor(x, y, z);
		}
	}

	public static float scale = 0.5f;

	public void attach(Timeline timeline)
	{
		frontShipHud.setEffect(timeline);
	}

	public void refresh()
	{
		frontHud.reset();
		frontShipHud.reset();

		setOrigin(originX, originY, originZ);
	}

	public void onUpdate()
	{
		super.onUpdate();

		setLayout(new NullPositionListener());
		setWidthRelative(800);
		setHeightRelative(600);

		/* front text hud */
		frontHud = new TextBubble(getApplication(), prefix, "hud1");
		addComponent(frontHud);

		/* set origin of text hud */
		frontHud.setColor(originX, originY, originZ);
		frontHud.setHeightFixed(frontHud.getFontSize());
		frontHud.setCentered(true);


		/* back text hud */
		backHud = new TextBubble(getApplication(), prefix, "hud0");
		addComponent(backHud);

		/* set origin of text hud */
		backHud.setColor(0, 0, 0);
		backHud.setAlpha(0.5f);
		backHud.setHeightFixed(frontHud.getFontSize());
		backHud.setCentered(true);

		/* front ship hud */
		frontShipHud = new HudSprite(getApplication(),
				"data/maps/hud/interfaceship.png", "hud1");
		addComponent(frontShipHud);

		/* set origin of ship hud */
		frontShipHud.setColor(originX, originY, originZ);
		frontShipHud.setElementKey("arrow");
		FloatRect element = getHudElement("arrow");
		frontShipHud.setWidthFixed(element.width);
		frontShipHud.setHeightFixed(element.height);
		frontShipHud.setCentered(true);

		/* back ship hud */
		backShipHud = new HudSprite(getApplication(),
				"data/maps/hud/interfaceship.png", "hud0");
		addComponent(backShipHud);

		/* set origin of ship hud */
		backShipHud.setColor(0, 0, 0);
		backShipHud.setAlpha(0.5f);
		backShipHud.setElementKey("arrow");
		backShipHud.setWidthFixed(element.width);
		backShipHud.setHeightFixed(element.height);
		backShipHud.setCentered(true);
	}


	public void setLayout(String layout)
	{
		// update text hud
		frontHud.setText(layout);
		backHud.setText(layout);

		width = frontHud.getWidth();
		height = frontHud.getHeight();
	}

	private static final float marginX = 7;
	private static final float marginY = -1;

	/**
	 * This method computes the location of the hud given a position in
	 * world space. It will correctly position the huds on top of the
	 * ship's position flipping the text orientation as needed.
	 *
	 * @param vector
	 * @param speed
	 */
	public void placeHud(Vector3D vector, float speed)
	{
		Vector4 posW = worldPos;
		posW.setComponents(vector.xComponent, vector.yComponent, vector.zComponent, 1);

		// project to camera
		Vector4 posS = screenPos;
		actors.project(posW, posS);

		float posx = toScreenX(posS.getX());
		float posy = toScreenY(posS.getY());

		float offx = 10 + frontShipHud.getWidth()/2;
		float offy = -10 - frontShipHud.getHeight()/2;

		float texx = marginX + width/2;
		float texy = marginY - height/2;

		float flipx = 1;
		float flipy = 1;

		if (posx + offx + texx + width/2 > getParent().getInnerWidth()) {
			flipx = -1;
		}

		frontShipHud.setFlipY(flipx == -1.0f);
		backShipHud.setFlipY(flipx == -1.0f);

		if (posy + offy + texy - height/2 < 0) {
			flipy = -1.0f;
		}

		frontShipHud.setFlipX(flipy == -1.0f);
		backShipHud.setFlipX(flipy == -1.0f);

		float sx = posx + offx * flipx;
		float sy = posy + offy * flipy;

		frontShipHud.setOffsetX(sx);
		frontShipHud.setOffsetY(sy);
		backShipHud.setOffsetX(sx + 2);
		backShipHud.setOffsetY(sy + 2);

		// set hud position
		setHudPosition(posx + flipx * (offx + texx),
				posy + flipy * (offy + texy));
	}


	@Override
	public void onRender()
	{
		worldPos.release();
		screenPos.release();

		super.onRender();
	}

	private float toScreenX(float x)
	{
		return (x+1) / 2 * graphicManager.getAmbientA();
	}

	private float toScreenY(float y)
	{
		return (-y+1) / 2 * graphicManager.getAmbientB();
	}

	// <<<< BEGIN >>>> data member

	private String layoutName;
	private float originX = 1;
	private float originY = 1;
	private float originZ = 1;
	private SceneRenderer actors;
	private String prefix;
	private Matrix44 matrix;
	private Matrix44 transform;
	private Vector4 worldPos = new Vector4();
	private Vector4 screenPos = new Vector4();
	private Vector3D offset = new Vector3D();
	private GraphicManager graphicManager;
	private TextBubble frontHud;
	private TextBubble backHud;
	private HudSprite frontShipHud;
	private HudSprite backShipHud;
	private float height;
	private float width;
	private float unusedPad;

	// <<<< END >>>> data member

	private void setHudPosition(float x, float y)
	{
		frontHud.setOffsetX(x);
		frontHud.setOffsetY(y);
		backHud.setOffsetX(x + 1);
		backHud.setOffsetY(y + 1);
	}
}
