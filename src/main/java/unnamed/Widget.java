package unnamed;

import elmeno.server.maths.Matrix3D;

public abstract class Widget
{
	// mode de calcul de la taille et de la position. 
	// -----------------------------------------------
	public final static int MODE_ABSOLUTE = 0;
	public final static int MODE_SCREEN_RELATIVE = 1;
	public final static int MODE_RATIO = 2;	// le ratio entre les coordonnÃ©es en profondeur (z = height) et en largeur (x = width)
	
	// Coordonnees relatives du widget par rapport a son conteneur
	private float offsetX;
	private float offsetY;
	
	/** Dimensions */
	private float   widthValue;
	private float   heightValue;
	
	/** XY-Position en coordo absolues */
	private float posX;
	private float posY;
	
	private float   cachedWidth;
	private float   cachedHeight;
	private int     layoutMode;	// mode de layout
	
	/** Matrice de transformation avant calcul de la position finale */
	private Matrix3D transform = new Matrix3D();
	
	private boolean locked = false;
	
	/** Si {@code true}, le widget est décalé de la moitié de sa taille */
	private boolean centered = false;
	
	private int offsetXMode;
	private int offsetYMode;
	/** Dimensions */
	private int     widthMode;
	private int     heightMode;
	private boolean pendingFlag;
	private boolean dirtyFlag;
	private boolean visible = true;
	private ComponentContainer listener;
	private HudScreen          parent;
	private VfsManager   application;
	private HudWindowScene     node;
	/** Chose attach√©e afin d'afficher des informations (type purement interne) */
	private Object userData;
	protected HudManager hudManager;
	private boolean deferred;
	private boolean disposed;
	
	public Widget(VfsManager application)
	{
		this.application = application;
		hudManager = (HudManager)getApplication().getServices().getNodeValue("/elmeno/manager/hud_manager");
		heightMode = MODE_ABSOLUTE;
		widthMode = MODE_ABSOLUTE;
	}
	
	/**
	 * Retourne le VfsManager.
	 */
	public VfsManager getApplication()
	{
		return application;
	}

	/**
	* D√©finie la largeur en coordonn√©es absolues (indique les largeur finales
	* en pixels par exemple).
	*/
	public void setWidthFixed(float width)
	{
		assert widthMode == MODE_ABSOLUTE;
		widthValue = width;
		widthMode = MODE_ABSOLUTE;
		updateCachedSize();
	}

	/**
	* D√©finie la largeur en coordonn√©es virtuelles. La largeur est donc 
	* la relative de l'√©cran, donc la largeur effective du rectangle sera 
	* adapt√©e √† la r√©solution r√©elle mais dont le ratio va √™tre maintenu.
	*/
	public void setWidthRelative(float width)
	{
		assert widthMode == MODE_ABSOLUTE;
		widthValue = width;
		widthMode = MODE_SCREEN_RELATIVE;
		updateCachedSize();
	}

	/**
	* Définie la largeur comme la hauteur multipliée par
	* {@code numerator / denominator}.
	*/
	public void setWidthRatio(float numerator, float denominator)
	{
		assert widthMode == MODE_ABSOLUTE;
		widthValue = numerator / denominator;
		widthMode = MODE_RATIO;
		updateCachedSize();
	}

	/**
	* D√©finie la hauteur en coordonn√©es absolues. 
	* @see #setWidthFixed
	*/
	public void setHeightFixed(float height)
	{
		assert heightMode == MODE_ABSOLUTE;
		heightValue = height;
		heightMode = MODE_ABSOLUTE;
		updateCachedSize();
	}

	/**
	* D√©finie la hauteur en coordonn√©es relatives. Le mode
	* {@code MODE_RATIO} n'est pas support√©.
	* @see #setWidthRelative
	*/
	public void setHeightRelative(float height)
	{
		assert heightMode == MODE_ABSOLUTE || heightMode == MODE_SCREEN_RELATIVE;
		heightValue = height;
		heightMode = MODE_SCREEN_RELATIVE;
		updateCachedSize();
	}

	/**
	* Définie la hauteur comme la largeur multipliée par
	* {@code heightRatio / widthRatio}. La largeur ne doit pas
	* elle-même être en mode {@code MODE_RATIO}.
	*/
	public void setHeightRatio(float widthRatio, float heightRatio)
	{
		assert heightMode == MODE_ABSOLUTE;
		heightValue = heightRatio / widthRatio;
		heightMode = MODE_RATIO;
		updateCachedSize();
	}

	/**
	* Retourne la largeur en pixels.
	*/
	public float getWidth()
	{
		switch(widthMode)
		{
			case MODE_ABSOLUTE:
				return widthValue;
			case MODE_SCREEN_RELATIVE:
				return widthValue * getParent().getScreenWidth() / 800f;
			case MODE_RATIO:
				assert heightMode != MODE_RATIO;
				return getHeight() * widthValue;
		}
		assert false : "Unknown size mode: " + widthMode;
		return 0f;
	}

	/**
	* Retourne la hauteur en pixels.
	*/
	public float getHeight()
	{
		switch(heightMode)
		{
			case MODE_ABSOLUTE:
				return heightValue;
			case MODE_SCREEN_RELATIVE:
				return heightValue * getParent().getScreenHeight() / 600f;
			case MODE_RATIO:
				assert widthMode != MODE_RATIO;
				return heightValue * getWidth();
		}
		assert false : "Unknown size mode: " + heightMode;
		return 0f;
	}
	
	/**
	 * Convertis la taille suppos√©e sous r√©solution (800,600)
	 * en taille pour la r√©solution actuelle.
	 * @param y
	 * @return la taille, sous la r√©solution actuelle
	 */
	public float scaleToScreenHeight(float y)
	{
		return y * getParent().getScreenHeight() / 600f;
	}
	
	/**
	 * Convertis la taille suppos√©e sous r√©solution (800,600)
	 * en taille pour la r√©solution actuelle.
	 * @param x
	 * @return la taille, sous la r√©solution actuelle
	 */
	public float scaleToScreenWidth(float x)
	{
		return x * getParent().getScreenWidth() / 800f;
	}
	
	/**
	 * Convertis la taille sous r√©solution actuelle
	 * en taille pour la taille 800x600
	 * @param y
	 * @return la taille, sous la r√©solution pour laquelle on travaille habituellement
	 */
	public float scaleFromScreenHeight(float y)
	{
		return y * 600f / getParent().getScreenHeight();
	}

	/**
	 * Convertis la taille sous r√©solution actuelle
	 * en taille pour la taille 800x600
	 * @param x
	 * @return la taille, sous la r√©solution pour laquelle on travaille habituellement
	 */
	public float scaleFromScreenWidth(float x)
	{
		return x * 800f / getParent().getScreenWidth();
	}
	
	/**
	 * 
	 * @return l'un des modes utilisÈs pour la longueur (absolue, relative ou ratio)
	 */
	public int getWidthMode()
	{
		return widthMode;
	}

	/**
	 * 
	 * @return l'un des modes utilisés pour la hauteur (absolue, relative ou ratio)
	 */
	public int getHeightMode()
	{
		return heightMode;
	}
	
	public FloatRect getHudElement(String key)
	{
		return hudManager.getRectangle(key);
	}
	
	/**
	 * Signale au conteneur que le widget doit être déplacé en avant-plan.
	 */
	public void fireChanged()
	{
		if(listener != null)
		{
			listener.moveToFront(this);
		}
	}
	
	/**
	 * Définie l'état verrouillé du widget.
	 */
	public void setLocked(boolean locked)
	{
		if(this.locked != locked)
		{
			markDirty();
		}
		this.locked = locked;
	}
	
	/**
	 * Copie la matrice donnée comme transformation du widget.
	 * @param transform
	 */
	public void setTransform(Matrix3D transform)
	{
		markDirty();
		this.transform.copyFrom(transform);
	}

	/**
	 * Indique si le widget va d√©caler sa position de la moiti√© de ses longueurs.
	 * @param centered true si le centre doit √™tre d√©plac√© et pas le coin
	 */
	public void setCentered(boolean centered)
	{
		if(centered != this.centered)
		{
			markDirty();
		}
		this.centered = centered;
	}
	
	/**
	 * D√©finie le d√©core absolu en X.
	 */
	public void setOffsetX(float x)
	{
		offsetX = x;
		offsetXMode = MODE_ABSOLUTE;
	}
	
	/**
	 * D√©finie le d√©core absolu en Y.
	 */
	public void setOffsetY(float y)
	{
		offsetY = y;
		offsetYMode = MODE_ABSOLUTE;
	}
	
	/**
	 * D√©finie le d√©core relatif en X.
	 */
	public void setOffsetXRelative(float x)
	{
		offsetX = x;
		offsetXMode = MODE_SCREEN_RELATIVE;
	}
	
	/**
	 * D√©finie le d√©core relatif en Y.
	 */
	public void setOffsetYRelative(float y)
	{
		offsetY = y;
		offsetYMode = MODE_SCREEN_RELATIVE;
	}

	/**
	 * Retourne le d√©calage en X par rapport √† la fen√™tre ou l'origine de celui ci.
	 */
	public float getOffsetX()
	{
		float ox = offsetX;
		if(offsetXMode == MODE_SCREEN_RELATIVE)
		{
			ox = ox * getParent().getScreenWidth() / 800f;
		}
		if(centered)
		{
			ox -= getWidth() / 2;
		}
		return ox;
	}

	/**
	 * Retourne le d√©calage en Y par rapport √† la fen√™tre ou l'origine de celui ci.
	 */
	public float getOffsetY()
	{
		float oy = offsetY;
		if(offsetYMode == MODE_SCREEN_RELATIVE)
		{
			oy = oy * getParent().getScreenHeight() / 600f;
		}
		if(centered)
		{
			oy -= getHeight() / 2;
		}
		return oy;
	}

	/**
	* Cache ou affiche le widget, prévient le conteneur puis appelle
	* {@code onShown} ou {@code onHidden}.
	*/
	public void setVisible(boolean visible)
	{
		if(visible == this.visible)
		{
			return;
		}
		
		this.visible = visible;
		
		if(listener != null)
		{
			listener.setVisibleChild(this, visible);
		}
		
		markDirty();

		if(visible)
		{
			onShown();
		}
		else
		{
			onHidden();
		}
	}

	/**
	 * Revoie {@code true} si le widget est visible.
	 */
	public boolean isVisible()
	{
		return visible;
	}

	public abstract void onInit();

	public abstract void onUpdate();

	public abstract void onRelease();

	public abstract void onRender();

	/**
	 * Retourne la position en X
	 */
	public float getPosX()
	{
		return posX;
	}

	/**
	 * Retourne la position en Y
	 */
	public float getPosY()
	{
		return posY;
	}
	
	public HudWindowScene getNode()
	{
		return node;
	}
	
	/**
	 * Permet d'attacher une donnée quelconque au widget.
	 * @param data
	 */
	public void setUserData(Object data)
	{
		userData = data;
	}
	
	/**
	 * Retourne la donn√©e attach√©e par un code externe.
	 */
	public Object getUserData()
	{
		return userData;
	}
	
	/**
	 * @param deferred
	 */
	public void setDeferred(boolean deferred)
	{
		this.deferred = deferred;
	}
	
	public boolean isDeferred()
	{
		return deferred;
	}

	/**
	 * Retourne le conteneur valid√© de l'√©l√©ment.
	 * @return le conteneur
	 */
	public HudScreen getParent()
	{
		return parent;
	}

	/**
	 * Indique au conteneur que donn√©e du widget ont chang√©.
	 */
	protected void markDirty()
	{
		if(listener != null)
		{
			if(!disposed)
			{
				listener.markDirty2();
			}
		}
	}
	
	/**
	 * Notifiy the widget that it's size changed.
	 */
	protected void onSizeChanged()
	{
	}
	
	/**
	 * Notifiy the widget that it's position changed.
	 */
	protected void onPositionChanged()
	{
	}
	
	protected void onShown()
	{
	}
	
	protected void onHidden()
	{
	}
	
	public void refreshLayout()
	{
		updateCachedSize();
	}
	
	public void setLayoutMode(int mode)
	{
		if(mode != layoutMode)
		{
			markDirty();
		}
		layoutMode = mode;
	}
	
	public int getLayoutMode()
	{
		return layoutMode;
	}
	
	public void setPosition(float x, float y)
	{
		float ox = x + getOffsetX();
		float oy = y + getOffsetY();		

		// On ne notifie que si la position a réellement changé
		if(posX != ox || posY != oy)
		{
			posX = ox;
			posY = oy;
			onPositionChanged();
			markDirty();
		}
	}
	
	public void setPositionDirect(float x, float y)
	{
		setPosition(x, y);
	}

	/**
	 * Indique que l'élément est en train d'être détruit; le conteneur
	 * n'est alors plus prévenu des changements.
	 */
	public void markDisposed()
	{
		disposed = true;
	}
	
	/**
	 * D√©finie le conteneur parent visuel du widget.
	 * @param listener
	 */
	public void setListener(ComponentContainer listener)
	{
		this.listener = listener;
	}

	/**
	 * Retourne le conteneur parent visuel du widget.
	 */
	public ComponentContainer getListener()
	{
		return listener;
	}

	/**
	 * Lie le widget √† son conteneur.
	 * @param component
	 */
	public void setParent(HudScreen component)
	{
		parent = component;
	}

	/**
	 * Adapte le nouveau node.
	 * @param node
	 */
	public void setNode(HudWindowScene node)
	{
		this.node = node;
	}	
	
	/**
	 * Met a jour la taille
	 */
	private void updateCachedSize()
	{
		float w = getWidth();
		float h = getHeight();

		if(w != cachedWidth || h != cachedHeight)
		{
			cachedWidth = w;
			cachedHeight = h;
			onSizeChanged();
			markDirty();
		}
	}
}
