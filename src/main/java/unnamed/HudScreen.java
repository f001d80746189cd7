/*
 * HUD screen container that keeps its widgets in a name map and draws through a scene handler,
 * which it registers with the scene manager at construction. Screen size comes from the nebula
 * manager's display mode, read once in the constructor and again on every resize. Typed finders
 * look widgets up by name and assert their class. Batch calls nest, and the outermost end triggers
 * onRender, which unregisters the scene handler and removes the screen from the HUD manager.
 */
package unnamed;

import java.util.HashMap;

/*

	HUD screen holding named components.
	
*/
public class HudScreen extends ComponentContainer
{
	public static final int TEXTURE_SIZE = 512;

	/**
	 * Scene and nebula managers are fetched from the service registry by fixed paths, and each
	 * cast assumes the node holds that type. The screen acts as its own parent and starts with no
	 * listener.
	 */
	public HudScreen(VfsManager s, String screenId)
	{
		super(s);
	
		hudName = screenId;
		sceneHandler = new HudWindowScene( s, this );
		
		SafeFileSystem registry;
		registry = getApplication().getServices();		
		
		sceneManager = (SceneManager) registry.getNodeValue("/elmeno/manager/scene_manager");
		sceneManager.addElement(sceneHandler);
		
		nebulaManager = (NebulaManager) registry.getNodeValue("/elmeno/manager/nebula_manager");
		
		setNode(sceneHandler);
		
		setParent(this);
		setListener((ComponentContainer) null);	

		Resolution currentMode;
		currentMode = nebulaManager.getDisplayMode();
		
		screenWidth = currentMode.getWidth();
		screenHeight = currentMode.getHeight();
	}
	
	/**
	 * With a condition panel set, the screen counts as visible only while that panel is enabled
	 * and the inherited flag is true. Without one, only the inherited flag counts.
	 */
	public boolean isVisible()
	{
		if (condition == null)
		{ return super.isVisible(); }
		
		return (condition.isEnabled() && super.isVisible());
	}
	
	public void onRender()
	{
		super.onRender();
		
		sceneManager.removeElement(sceneHandler);
		hudManager.removeWindow(this);
	}
	
	public void init()
	{
		onInit();
	}

	public float getScreenWidth()
	{ return screenWidth; }
	
	public float getScreenHeight()
	{ return screenHeight; }
	
	public boolean isActive()
	{ return active; }
	
	/**
	 * Showing the screen first gives it focus in the HUD manager. Hiding it leaves focus
	 * unchanged.
	 */
	public void setVisible(boolean v)
	{
		if (v)
			hudManager.setFocus(this);
		
		super.setVisible(v);
	}
	
	public String getHudName()
	{
		return hudName;
	}

	/**
	 * Each finder resolves its Class on first use and keeps it in a static field, so later calls
	 * skip Class.forName.
	 */
	public ComponentContainer findPanel(String name)
	{
		return (ComponentContainer) lookup(name, (containerClass == null ? (containerClass = classForName("unnamed.ComponentContainer")) : containerClass));
	}	
	
	public TextBubble findCard(String componentName)
	{ return (TextBubble) lookup(componentName, (textBubbleClass == null ? (textBubbleClass = classForName("unnamed.TextBubble")) : textBubbleClass)); }
	
	public HudSprite findScene(String componentName)
	{ return (HudSprite) lookup(componentName, (spriteClass == null ? (spriteClass = classForName("unnamed.HudSprite")) : spriteClass)); }
		
	public HudImage findSprite(String componentName)
	{ return (HudImage) lookup(componentName, (imageClass == null ? (imageClass = classForName("unnamed.HudImage")) : imageClass)); }

	public TexturedQuad findGauge(String componentName)
	{ return (TexturedQuad) lookup(componentName, (quadClass == null ? (quadClass = classForName("unnamed.TexturedQuad")) : quadClass)); }
	
	public ForwardingComponent findText(String componentName)
	{ return (ForwardingComponent) lookup(componentName, (forwardingClass == null ? (forwardingClass = classForName("unnamed.ForwardingComponent")) : forwardingClass)); }
	
	public boolean hasComponent(String name)
	{
		return components.containsKey(name);
	}
	
	public void setCondition(PanelContainer panel)
	{ condition = panel; }
	
	/**
	 * Puts the screen at the origin directly, then places every direct child at 0,0 relative to
	 * it.
	 */
	public void resetComponents()
	{
		int i;	
		
		setPositionDirect(0.0F, 0.0F);
		for (i = 0; i < getChildren().size(); i++)
		{
			((Widget) getChildren().get(i)).setPosition(0.0F, 0.0F);
		}
	}

	/**
	 * The locals shadow the fields, so the fields are written only through this. Example: if the
	 * mode changes from 1024x768 to 1280x720, the fields update and refreshLayout runs. With the
	 * same size, the relayout is skipped, but release, reset and the scene resize still run.
	 */
	public void resize(int stage, int resolution)
	{
		float screenWidth;
		float screenHeight;
		
		Resolution currentMode;
		currentMode = nebulaManager.getDisplayMode();
		
		screenWidth = currentMode.getWidth();
		screenHeight = currentMode.getHeight();
		
		if( this.screenWidth != screenWidth || this.screenHeight != screenHeight )
		{
			this.screenWidth = screenWidth;
			this.screenHeight = screenHeight;
			refreshLayout();
		}
		
		onRelease();
		
		// Set screen relative position again (NEEDED TO UPDATE CHILDREN).
		resetComponents();
		
		sceneHandler.resize(stage, resolution);
	}

	public void addComponent(String componentName, Widget newComponent)
	{
		// With assertions off, a repeated name replaces the earlier widget.
		assert !components.containsKey(componentName) : "HUDComponent '" + componentName + "' already defined.";
		components.put(componentName, newComponent);
	}
	
	public void beginBatch()
	{
		// The depth counts nested batches. For example, after two begins, onRender runs only on
		// the second end, when the depth returns to 0.
		m_batchDepth++;
	}	
	
	public void endBatch()
	{
		m_batchDepth--;
		if( m_batchDepth == 0 )
		{
			onRender();
		}
	}
	
	/**
	 * Asserts that the name exists and that the object has the expected class. With assertions
	 * off, a missing name returns null, which the caller's cast passes through.
	 */
	private Object lookup(String name, Class expectedType )
	{
		Object object;
		
		object = components.get(name);
	
		assert object != null : "HUDComponent '" + name + "' not found."; 
					   assert expectedType.isInstance(object) : "Object '" + name +"' is an instance of " + object.getClass().getName() + " instead of " + expectedType.getName();
		
		return object;
	}

	private String hudName;
	private HashMap components = new HashMap();
	private HudWindowScene sceneHandler;
	private NebulaManager nebulaManager;
	private SceneManager sceneManager;
	private float screenWidth;
	private float screenHeight;
	private boolean active;
	private int m_batchDepth;
	private PanelContainer condition;
	
	public static Class containerClass;
	public static Class spriteClass;
	public static Class textBubbleClass;
	public static Class forwardingClass;
	public static Class quadClass;
	public static Class imageClass;
	

	/**
	 * Turns a missing class into an unchecked NoClassDefFoundError, so the finders need no try
	 * block.
	 */
	public static Class classForName(String x0) {
		try { return Class.forName(x0); } catch(ClassNotFoundException x1) { throw new NoClassDefFoundError(x1.getMessage()); } 
	}

}
