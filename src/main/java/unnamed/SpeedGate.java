/*
 * Builds and manages the scene nodes of a gate. onInitScripts links border and center scripts from
 * the script cache. For gates whose GateProperty state is above zero, it also adds a two-digit
 * number label, links for lights on and off, and a registration with the gate selector. When a
 * priority other than -1 is set, it adds a scaled quad with the script chosen from puNames by that
 * priority, then sets the actor matrix from the primary physical body's orientation and position.
 * onEnter and onExit switch the active light link, and onRelease hands scripts back to the cache
 * and unregisters from the selector.
 */
package unnamed;

import n4java.Matrix44;
import n4java.N3DNode;
import n4java.NLinkNode;
import n4java.NShaderManager;
import n4java.NSpFont;
import n4java.NSpFontServer;
import n4java.NSpStringMesh;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class SpeedGate
	extends AbstractPropertyNode
	implements Toggleable
{
	public static final float LABEL_SIZE = 20;						//the size used for the label number
	public static final String FONT_NAME = "astrolyt";				//the name of the font to be used
	public static final String GATE_ON_SCRIPT = "data/scripts/environment/gateon.tcl";
	public static final String GATE_OFF_SCRIPT = "data/scripts/environment/gateoff.tcl";
	public static final String FINISH_ON_SCRIPT = "data/scripts/environment/finishon.tcl";
	public static final String FINISH_OFF_SCRIPT = "data/scripts/environment/finishoff.tcl";

	//Script related variables

	private N3DNode
		counterNode,
		gateOnNode,
		gateOffNode,
		borderNode,
		centerNode,
		puNode;
	private NLinkNode lightOnLink, lightOffLink;

	private NSpFontServer fontServer;

	private String 	borderName,
					centerName,
					puNames[];

	private boolean visible = false;

	private ScriptNodeCache nodeManager;

	private GateProperty gateState;

	private String selectorName;

	/**
	 * Static scratch values shared by all instances, overwritten each time onInitScripts reads a
	 * body.
	 */
	private static Matrix3D bodyTransform = new Matrix3D();
	private static Vector3D bodyPosition = new Vector3D();

	private String gateScript, gateOffScript;

	public SpeedGate(VfsManager context, PropertySupplier properties,
					 String borderName, String selectorName, String centerName,
					 String[] puNames)
	{
		super(context, properties, null);

		this.borderName = borderName;
		this.centerName = centerName;
		this.puNames = puNames;
		this.visible = this.visible;

		GraphicManager gfxManager = (GraphicManager)getContext().getServices().getNodeValue("/elmeno/manager/graphic_manager");
		// Script nodes fetched from this loader are handed back through releaseScript with the
		// same name in onRelease.
		nodeManager = gfxManager.getScriptLoader();

		gateState = (GateProperty)properties.getProperty(GateProperty.class);
		this.selectorName = selectorName;
	}

	public void onInitScripts()
	{
		assert borderName != null;
		borderNode = nodeManager.getScript(borderName);
		NLinkNode.cast(kernel.newNRoot("nlinknode","border")).setTarget(borderNode.getFullName());
		// The push and pop must stay paired so that only the mesh from selectorName is created
		// under the border script node.
		kernel.pushCwd(borderNode);
		loadMesh(selectorName);
		kernel.popCwd();

		assert centerName != null;
		centerNode = nodeManager.getScript(centerName);
		NLinkNode.cast(kernel.newNRoot("nlinknode","center")).setTarget(centerNode.getFullName());

		//Numbered gates get a label and lights

		if (gateState.getState() > 0)
		{
			counterNode = N3DNode.cast(kernel.newNRoot("n3dnode","str"));
			kernel.pushCwd(counterNode);

			gateState = (GateProperty)properties.getProperty(GateProperty.class);

			SafeFileSystem ss = getContext().getServices();
			GameConfig.getInt(ConfigKeys.P_GATE_NB_INT);

			String nrAsText = Integer.toString(gateState.getState());
			// Pads to two digits: state 7 becomes "07", while 12 stays "12".
			if (nrAsText.length() < 2) nrAsText = "0" + nrAsText;

			fontServer  = NSpFontServer.cast(kernel.lookup("/sys/servers/font"));
			NSpStringMesh mesh = NSpStringMesh.cast(kernel.newNRoot("nspstringmesh","mesh"));
			mesh.setFontName(FONT_NAME);

			mesh.setUTFString(nrAsText);
			mesh.setColor(1,1,1,0.6f);

			//We now have to set the texture
			fontServer.newTextureLink(FONT_NAME, "tex");

			//Get a pointer to the shader manager
		    NShaderManager shaderManager = NShaderManager.cast(kernel.lookup("/sys/managers/shader"));
		    assert shaderManager != null;
		    shaderManager.shaderInstance("transparenttex");

		    //Finally, we have to set appropriate scale for the string mesh

		    //Set up the transform for calculated values
		    NSpFont font = fontServer.getFont(FONT_NAME);

		    float unscaledWidth = font.getUTFStringWidth(nrAsText);
		    float unscaledHeight = font.getHeight();
		    // Width is scaled by the same ratio as height: with font height 40 and string width
		    // 60, scale is 0.5 and scaledWidth 30.
		    float scaledWidth = SpeedGate.LABEL_SIZE*unscaledWidth/unscaledHeight;

		    float scale = SpeedGate.LABEL_SIZE/unscaledHeight;
		    // The negative y scale flips the string mesh vertically.
		    counterNode.setScale(scale,-scale,scale);
		    // Shifting by half the scaled width centres the label, at -15 in the example above,
		    // and raises it 10 units.
		    counterNode.setPosition(-scaledWidth/2,10,0.0f);
		    kernel.popCwd();

			//Insert the gate graphics node
			gateScript = gateState.isEnabled() ? FINISH_ON_SCRIPT : GATE_ON_SCRIPT;
			gateOffScript = gateState.isEnabled() ? FINISH_OFF_SCRIPT : GATE_OFF_SCRIPT;

			gateOnNode = nodeManager.getScript(gateScript);
			gateOffNode = nodeManager.getScript(gateOffScript);
			lightOnLink = NLinkNode.cast(kernel.newNRoot("nlinknode","lighton"));
			lightOnLink.setTarget(gateOnNode.getFullName());
			lightOffLink = NLinkNode.cast(kernel.newNRoot("nlinknode","lightoff"));
			lightOffLink.setTarget(gateOffNode.getFullName());

			// The on light starts hidden until onEnter activates it.
			lightOnLink.setActive(false);

			//Add apropriate entries in the gate selector

			GateSelector selector = (GateSelector)ss.getNodeValue("/sys/servers/gate_selector");
			// Selector slots are zero-based, so gate 1 registers at index 0; onRelease removes the
			// callback with the same index.
			selector.addGateCallback(gateState.getState()-1, this);
		}

		//If a PU is assigned at all
		if (gateState.getPriority() != -1)
		{
			N3DNode container = N3DNode.cast(kernel.newNRoot("n3dnode","quad"));
			kernel.pushCwd(container);

			this.puNode = nodeManager.getScript(puNames[gateState.getPriority()]);
			NLinkNode.cast(kernel.newNRoot("nlinknode","pu")).setTarget(this.puNode.getFullName());
			kernel.popCwd();
			//Set up the dimensions of the container node;
			if (gateState.getState()>0)
			{
				//Here the dimensions of a gate shall apply
				container.setScale(25,25,1);
				container.setTranslationZ(13);
			}
			else
			{
				//Here the increased, special circut dimensions shall apply
				container.setScale(40,40,1);
				container.setTranslationZ(0);
			}
		}

		Matrix44 transform = this.actorNode.getMatrix();
		PhysicalBody body = ((RigidBodyResetProperty)this.properties.getProperty(RigidBodyResetProperty.class)).getPrimary();

		//Get the transform of the area
		body.getOrientation(bodyTransform);
		body.getPosition(bodyPosition);

		// Zeroing velocity keeps the node fixed at the pose written below.
		this.actorNode.setVelocity(0,0,0);

		// The 3x3 orientation is written transposed (m10 goes into the first row), with the body
		// position in the fourth row.
		transform.setValues( bodyTransform.m00, bodyTransform.m10, bodyTransform.m20, 0,
			                 bodyTransform.m01, bodyTransform.m11, bodyTransform.m21, 0,
			                 bodyTransform.m02, bodyTransform.m12, bodyTransform.m22, 0,
			                 bodyPosition.xComponent, bodyPosition.yComponent, bodyPosition.zComponent, 1);
	}


	public void render(SceneRenderer sceneRenderer)
	{
		sceneRenderer.addNode(this.actorNode);
	}

	public void onRelease()
	{
		if (gateState.getState() > 0)
		{
			nodeManager.releaseScript(gateScript, gateOnNode);
			nodeManager.releaseScript(gateOffScript, gateOffNode);

			nodeManager.releaseScript(borderName, borderNode);
			nodeManager.releaseScript(centerName, centerNode);

			SafeFileSystem ss = this.getContext().getServices();
			GateSelector selector = (GateSelector)ss.getNodeValue("/sys/servers/gate_selector");
			selector.removeGateCallback(gateState.getState()-1, this);
		}

		// puNode is set only when a priority was assigned, so this releases exactly what
		// onInitScripts fetched.
		if (puNode != null)
		{
			nodeManager.releaseScript(puNames[gateState.getPriority()], puNode);
		}
	}

	/**
	 * The light links exist only for gates with a state above zero, the only gates registered with
	 * the selector that drives these calls.
	 */
	public void onEnter()
	{
		lightOnLink.setActive(true);
		lightOffLink.setActive(false);
	}

	public void onExit()
	{
		lightOnLink.setActive(false);
		lightOffLink.setActive(true);
	}

	public void load() { }
	public void unload() { }

	public static Class loadClass(String str)
	{
		// Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying
		// the same message.
		try { return Class.forName(str); }	catch (ClassNotFoundException e) {	throw new NoClassDefFoundError(e.getMessage()); }
	}
}
