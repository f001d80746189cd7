package unnamed;

/**
 * A bordered image ("bimage"): a frame stretched over the widget's size, cut
 * from four elements of the HUD texture (corner, horizontal border, vertical
 * border, center, as {@link HudManager#WHITE_CORNER_NAMES}). The corner and
 * border elements are mirrored for the other sides; only the borders and the
 * center are stretched. Used as a container's background.
 */
public class HudImage extends NodeBase
{
	private static final int CORNER = 0;
	private static final int HORIZONTAL = 1;
	private static final int VERTICAL = 2;
	private static final int CENTER = 3;

	/** pieces, row by row: top-left, top, top-right, left, center, right, bottom-left, bottom, bottom-right */
	private HudSprite[] pieces = new HudSprite[9];
	private String[] elementNames;
	private boolean created;

	public HudImage(VfsManager app, String imageKey, String atlasName)
	{
		super(app);
		for(int i = 0; i < pieces.length; i++)
		{
			pieces[i] = new HudSprite(app, imageKey, atlasName);
		}
	}

	/**
	 * Sets the four element names: corner, horizontal border, vertical border, center.
	 */
	public void setElementNames(String[] names)
	{
		assert names.length == 4 : "4 element names expected";
		elementNames = names;
		if(created)
		{
			applyElements();
		}
	}

	protected void onCreate()
	{
		for(int i = 0; i < pieces.length; i++)
		{
			pieces[i].setParent(getParent());
			pieces[i].setNode(getNode());
			pieces[i].onUpdate();
			pieces[i].setColor(getRed(), getGreen(), getBlue());
			pieces[i].setAlpha(getAlpha());
		}
		// the right column and the bottom row are the mirrors of the left and top ones
		pieces[2].setFlipY(true);
		pieces[5].setFlipY(true);
		pieces[8].setFlipY(true);
		pieces[6].setFlipX(true);
		pieces[7].setFlipX(true);
		pieces[8].setFlipX(true);
		created = true;
		if(elementNames != null)
		{
			applyElements();
		}
	}

	protected void onDestroy()
	{
		created = false;
		for(int i = 0; i < pieces.length; i++)
		{
			pieces[i].onRender();
			pieces[i].setParent(null);
			pieces[i].setNode(null);
		}
	}

	protected void draw()
	{
		if(elementNames == null)
		{
			return;
		}
		for(int i = 0; i < pieces.length; i++)
		{
			pieces[i].onInit();
		}
	}

	protected void applyColor(float r, float g, float b)
	{
		for(int i = 0; i < pieces.length; i++)
		{
			pieces[i].setColor(r, g, b);
		}
	}

	protected void applyAlpha(float a)
	{
		for(int i = 0; i < pieces.length; i++)
		{
			pieces[i].setAlpha(a);
		}
	}

	protected void onSizeChanged()
	{
		super.onSizeChanged();
		layoutPieces();
	}

	protected void onPositionChanged()
	{
		super.onPositionChanged();
		layoutPieces();
	}

	private void applyElements()
	{
		String[] keys = {
			elementNames[CORNER], elementNames[HORIZONTAL], elementNames[CORNER],
			elementNames[VERTICAL], elementNames[CENTER], elementNames[VERTICAL],
			elementNames[CORNER], elementNames[HORIZONTAL], elementNames[CORNER]
		};
		for(int i = 0; i < pieces.length; i++)
		{
			pieces[i].setElementKey(keys[i]);
		}
		layoutPieces();
	}

	/**
	 * Corners keep their element's size (at most half the image), the borders
	 * and the center fill the rest.
	 */
	private void layoutPieces()
	{
		if(!created || elementNames == null)
		{
			return;
		}
		FloatRect corner = hudManager.getRectangle(elementNames[CORNER]);
		float w = getWidth();
		float h = getHeight();
		float cw = Math.min(corner.width, w / 2);
		float ch = Math.min(corner.height, h / 2);
		float[] xs = { getPosX(), getPosX() + cw, getPosX() + w - cw };
		float[] ws = { cw, w - 2 * cw, cw };
		float[] ys = { getPosY(), getPosY() + ch, getPosY() + h - ch };
		float[] hs = { ch, h - 2 * ch, ch };
		for(int row = 0; row < 3; row++)
		{
			for(int col = 0; col < 3; col++)
			{
				HudSprite piece = pieces[row * 3 + col];
				piece.setWidthFixed(ws[col]);
				piece.setHeightFixed(hs[row]);
				piece.setPosition(xs[col], ys[row]);
			}
		}
	}
}
