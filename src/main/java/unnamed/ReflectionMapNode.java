/*
 * Placed node that subscribes to a race property on script init. If the configured reflection map
 * file exists under the base directory, it puts that file into texture slot 1 of the texture array
 * at the given path. On reset it drains queued property events and tracks the "destroyed_vis"
 * value. Rendering happens only while the last value received was false.
 */
package unnamed;

import java.io.File;

import n4java.NTexArrayNode;

import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;

/*

	Node whose texture array gets the reflection map, if that file exists.
	
*/
public class ReflectionMapNode extends PlacedNode
{

	public ReflectionMapNode(VfsManager s, PropertySupplier parent, String name, String type, String texturePath)
	{
		super(s, parent, name, type);
		this.texturePath = texturePath;
	}
	
	public void onInitScripts()
	{
		super.onInitScripts();
		eventBox.subscribeTo(properties.getProperty((classRef==null?(classRef=classForName("unnamed.RaceProperties")):classRef)));
		setRegistered(true);
		
		GameConfig.getString(ConfigKeys.P_CIR_LEVEL_DIRECTORY_STR);
		
		SafeFileSystem registry = getContext().getServices();
		String base = (String) registry.getNodeValue("/share/assign/base_directory");
		String reflectionMapFName = GameConfig.getString(PropertyKeys.P_REFLECT_MAP_STR);
			
		// The texture is set only when the file exists and the path resolves to a texture array
		// node; otherwise the node keeps its current textures.
		if( new File( base + "/" + reflectionMapFName ).exists() == true )
		{
			NTexArrayNode textureArrayNode = NTexArrayNode.cast( kernel.lookup(texturePath));
			
			if( textureArrayNode != null )
			{
				textureArrayNode.setTexture(1, reflectionMapFName, null);
			}
		}
	}
	
	public void onReset()
	{
		super.onReset();
		
		// Drains every pending event, so the last "destroyed_vis" event in the queue decides the
		// flag.
		while( eventBox.hasEvents() == true )
		{
			PropertyEvent popop = eventBox.pollEvent();
			
			if( popop.getName().equals("destroyed_vis") == true )
			{
				// The event value is unboxed as a Boolean, so a null value would throw here.
				hidden = ! (Boolean) popop.getValue();
			}
		}
	}

	public void render(SceneRenderer backend) 
	{
		if( hidden == true )
		{
			super.render(backend);
		}
	}
		
	private PropertyEventBox eventBox = new PropertyEventBox();
	/**
	 * Starts false, so nothing is drawn until a "destroyed_vis" event with value false arrives.
	 */
	private boolean hidden;
	private String texturePath;
	
	public static Class classRef;
	/**
	 * Turns a missing class into an unchecked NoClassDefFoundError for the lazy lookup of
	 * classRef.
	 */
	static Class classForName(String x0){try{return Class.forName(x0);}catch(ClassNotFoundException x1){throw new NoClassDefFoundError(x1.getMessage());}}

}
