/*
 * Draws one textured quad on the HUD whose image region and size follow a named rectangle, flip
 * flags and a UV sub-range. onCreate acquires a window from the renderer for the image and atlas
 * and adds the quad to it, and onDestroy removes the quad and releases that window. Each setter
 * that changes the layout, and every size or position change, calls applyLayout. applyLayout turns
 * the rectangle into texture coordinates, trims them by the UV fractions and then sizes and places
 * the quad. applyLayout reads texture and quad, so it can only work after onCreate.
 */
package unnamed;

import n4java.NQuadBubble;

public class HudSprite extends NodeBase {
	private String imageKey;

	private String atlasName;

	/** The quad. */
	private NQuadBubble quad;

	private HudQuadPanel texture;

	/**
	 * The four UV fractions default to 1, which means the full range; setUvRect caps them at 1 but
	 * sets no lower bound.
	 */
	private float uMin = 1;

	private float uMax = 1;

	private float vMin = 1;

	private float vMax = 1;

	/** The element's rect. */
	private FloatRect rectangle;

	private boolean flipX;

	private boolean flipY;

	private boolean snapToPixels = true;

	/**
	 * Basic constructor.
	 * 
	 * @param app
	 *            the application
	 * @param imageKey
	 *            the image key
	 * @param atlasName
	 *            the image set key
	 */
	public HudSprite(VfsManager app, String imageKey, String atlasName) {
		super(app);

		this.imageKey = imageKey;
		this.atlasName = atlasName;
	};

	protected void onCreate() {
		quad = new NQuadBubble();

		assert (imageKey != null);
		// The window is shared through the renderer by image and atlas key, and onDestroy releases
		// it with the same pair.
		texture = getRenderer().acquireWindow(imageKey,atlasName);
		texture.addBubble(quad);

		quad.setColor(getRed(), getGreen(), getBlue());
		quad.setAlpha(getAlpha());
		quad.setUV(0, 0, 1, 1);

	}

	public void setSnapToPixels(boolean toPixel) {
		snapToPixels = toPixel;
	}

	protected void onDestroy() {
		texture.removeBubble(quad);
		getRenderer().releaseWindow(imageKey, atlasName);
		if (quad != null) {
			quad.release();

			quad = null;
		}
	}

	/**
	 * Draw the object.
	 */
	protected void draw() {
		quad.attach();
	}

	public void setElementKey(String key) {
		// If the key is unknown and no rectangle is returned, applyLayout leaves the texture
		// coordinates alone and only resizes and places the quad.
		rectangle = hudManager.getRectangle(key);

		applyLayout();
	}

	public void setFlipX(boolean toFlip) {
		if (toFlip != flipX) {
			flipX = toFlip;
			applyLayout();
		}
	}

	public void setFlipY(boolean toFlip) {
		if (toFlip != flipY) {
			flipY = toFlip;
			applyLayout();
		}
	}

	public void setUvRect(float u1, float u2, float v1, float v2) {
		// An unchanged request returns at once, so no layout pass is run.
		if (u1 == uMin && u2 == uMax && v1 == vMin && v2 == vMax) {
			return;
		}

		uMin = u1;
		if (uMin > 1) {
			uMin = 1;
		}
		uMax = u2;
		if (uMax > 1) {
			uMax = 1;
		}
		vMin = v1;
		if (vMin > 1) {
			vMin = 1;
		}
		vMax = v2;
		if (vMax > 1) {
			vMax = 1;
		}

		applyLayout();
	}

	protected void onSizeChanged() {
		super.onSizeChanged();
		applyLayout();
	}

	protected void onPositionChanged() {
		super.onPositionChanged();
		applyLayout();
	}

	/**
	 * Apply the color to the quad.
	 */
	protected void applyColor(float red, float green,
			float blue) {
		if (quad != null) {
			quad.setColor(red, green, blue);
		}
	}

	/**
	 * Apply the alpha to the quad.
	 * 
	 * @param alpha
	 *            the new alpha
	 */
	protected void applyAlpha(float alpha) {
		if (quad != null) {
			quad.setAlpha(alpha);
		}
	}

	/**
	 * Apply the object's layout.
	 */
	private void applyLayout() {
		if (rectangle != null) {
			float left, top, right, bottom;

			// The rectangle is in texture pixels and is divided by the texture size; V is
			// inverted. Example: on a 256-pixel-wide texture, x 64 with width 64 gives left 0.25
			// and right 0.5.
			left = rectangle.x / texture.getTextureWidth();
			top = 1 - rectangle.y / texture.getTextureHeight();
			right = (rectangle.x + rectangle.width) / texture.getTextureWidth();
			bottom = 1 - (rectangle.y + rectangle.height) / texture.getTextureHeight();

			// As coded, flipY swaps the horizontal edges and flipX swaps the vertical ones.
			if (flipY) {
				float tmp = left;
				left = right;
				right = tmp;
			}

			if (flipX) {
				float tmp = top;
				top = bottom;
				bottom = tmp;
			}

			// uMin trims from the left and uMax from the right. With uMin 0.75 and uMax 1, the
			// left edge moves a quarter of the way in and the right edge stays put. vMax and vMin
			// trim from the top and bottom edges the same way.
			float curLeft = left + (1 - uMin) * (right - left);
			float curTop = top + vMax * (bottom - top);
			float curRight = left + uMax * (right - left);
			float curBottom = top + (1 - vMin) * (bottom - top);

			quad.setUV(curLeft, curTop, curRight, curBottom);
		}

		// adjust size
		float curLeft = getPosX() + ((1 - uMin)) * getWidth();
		float curTop = getPosY() + ((1 - vMin)) * getHeight();
		quad.setDimension((int) (getWidth() * (uMin + uMax - 1)), (int) (getHeight() * (vMin + vMax - 1)));

		// Snapping casts to int, which truncates toward zero rather than rounding.
		if (!snapToPixels) {
			quad.setLocation(curLeft, curTop, 0);
		} else {
			quad.setLocation((int) curLeft, (int) curTop, 0);
		}
	}

	public static Class loadClass(String className)
	  {
	    try
	    {
	      return Class.forName(className);
	    }
	    catch (ClassNotFoundException e)
	    {
	      throw new NoClassDefFoundError(e.getMessage());
	    }
	  }
	}
