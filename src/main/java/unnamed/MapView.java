package unnamed;

import n4java.NQuadBubble;

import elmeno.server.maths.Matrix3D;

/**
 * The cockpit's mini map: the track's situation map (<code>situation-map-str</code>),
 * the part of it given by the scale over the zoom, turned with the ship.
 * The HUD is built before the track: the map is taken at the first draw.
 */
public class MapView extends NodeBase
{
	private String imageKey;

	private NQuadBubble quad;

	private HudQuadPanel texture;

	private float zoom = 1.0f;

	private float scale = 1.0f;

	private Matrix3D orientation = new Matrix3D();

	public MapView(VfsManager app)
	{
		super(app);
	}

	public void setZoom(float zoom)
	{
		this.zoom = zoom;
	}

	public void setScale(float scale)
	{
		this.scale = scale;
	}

	/** The ship's orientation: the map turns so that the ship flies up. */
	public void setMatrix(Matrix3D matrix)
	{
		orientation.copyFrom(matrix);
	}

	protected void onCreate()
	{
		quad = new NQuadBubble();
		quad.setColor(getRed(), getGreen(), getBlue());
		quad.setAlpha(getAlpha());
	}

	protected void onDestroy()
	{
		if (texture != null)
		{
			texture.removeBubble(quad);
			getRenderer().releaseWindow(imageKey, "hud0");
			texture = null;
		}
		quad.release();
		quad = null;
	}

	protected void draw()
	{
		if (texture == null)
		{
			imageKey = GameConfig.getString(PropertyKeys.P_SITUATION_MAP_STR);
			texture = getRenderer().acquireWindow(imageKey, "hud0");
			texture.addBubble(quad);
		}
		// the shown part of the map, turned by the ship's heading (its forward axis on the ground plane)
		float half = scale / zoom / 2.0f;
		float heading = (float) Math.atan2(orientation.m20, orientation.m22);
		float cos = (float) Math.cos(heading) * half;
		float sin = (float) Math.sin(heading) * half;
		// corners: top left, top right, bottom right, bottom left
		float[] cx = { -1, 1, 1, -1 };
		float[] cy = { -1, -1, 1, 1 };
		for (int i = 0; i < 4; i++)
		{
			quad.setUVIndexed(i, 0.5f + cx[i] * cos - cy[i] * sin, 0.5f + cx[i] * sin + cy[i] * cos, 0.0f, 0.0f);
		}
		quad.setDimension(getWidth(), getHeight());
		quad.setLocation(getPosX(), getPosY(), 0);
		quad.attach();
	}

	protected void applyColor(float red, float green, float blue)
	{
		if (quad != null)
		{
			quad.setColor(red, green, blue);
		}
	}

	protected void applyAlpha(float alpha)
	{
		if (quad != null)
		{
			quad.setAlpha(alpha);
		}
	}
}
