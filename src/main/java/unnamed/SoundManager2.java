package unnamed;

import n4java.Matrix44;
import n4java.N3DNode;
import n4java.NAudioServer2;
import n4java.NListenerNode;

import elmeno.server.maths.Vector3D;

public class SoundManager2 extends ViewedActor {
	
	public final static float MAX_DISTANCE = 1000.0f; // max distance.
	public final static String LISTENER_PATH = "/usr/sounds/listener_node";
	
	private SoundPlayer soundPlayer; // the simple sound player.
	private N3DNode node3d; // the 3d node data.
	private NListenerNode listenerNode; // the listener node.
	private Matrix44 listenerMatrix; // the listener matrix.
	private OctreeManager octreeManager; // the octree manager.
	private OctreeView actors; // the actors.
	private NAudioServer2 audioServer; // the audio server.
	private TimeServer timeServer; // the time server.
	private boolean soundActive; // the sound active flag.
	
	public SoundManager2(VfsManager context) {
		super(context, "sounds");
	}

	@Override
	public void renderFrame(int width, int height) {
		// The audio and time servers are only fetched when sound is active, so nothing
		// audio-related runs otherwise.
		if(soundActive) {
			// Sounds drawn by the base pass are bracketed by beginScene and endScene, timed by the
			// total seconds.
			audioServer.beginScene(timeServer.getTotalSeconds());
			super.renderFrame(width, height);
			audioServer.endScene();
		}
	}

    @Override
    public float getLodDistance() {
        return 0.0f;
    }

    @Override
	public void initScene() {
		SafeFileSystem serviceRegistry = getGame().getServices(); // gets the service registry.
		soundActive = GameConfig.getBoolean(ConfigKeys.P_SOUND_ACTIVE_BOOL); // reads the sound active flag.
		octreeManager = (OctreeManager)serviceRegistry.getNodeValue("/elmeno/manager/octree_manager");
	    actors = octreeManager.get("actors"); // gets the actors octree.
	    soundPlayer = (SoundPlayer)serviceRegistry.getNodeValue("/elmeno/managers/simple_sound_player");
	    if(soundActive) {
	    	audioServer = NAudioServer2.cast(kernelServer.lookup("/sys/servers/audio")); // gets the audio server.
	    	assert(audioServer != null);
	    	timeServer = (TimeServer)serviceRegistry.getNodeValue("/sys/servers/time"); // gets the time server.
	    }
		createListener(); // creates the listener.
		// Read after createListener, because the matrix belongs to the node just created.
		listenerMatrix = node3d.getMatrix(); // gets the 3d node matrix.
	}
	
	public void refresh() {
		// Replaces the listener node and re-reads its matrix, since the old node is released.
		createListener();
		listenerMatrix = node3d.getMatrix(); // gets the 3d node matrix.
	}
	
	@Override
	public void releaseScene() {
		// node3d is null if initScene never ran.
		if(node3d != null)
			node3d.releaseRef(); // releases the 3d node.
	}

	@Override
	public void prepareScene(int width, int height, Matrix44 camera) {
		setPerspective(width, height, 60.0f, GameConstants.scaleFactor, getMaxDepth()); // sets up the universe environment.
	}

	@Override
	public void drawScene(int width, int height, Matrix44 camera) {
		Vector3D position = getViewPosition(); // retrieves the absolute position.
		node3d.setPosition(position.xComponent, position.yComponent, position.zComponent); // sets the 3d node position.
		listenerMatrix.setMatrix(camera); // sets up the listener.
		addNode(node3d); // sets the environment to the listener node.
		registerSound("sound"); // sets the octree's action name.
		drawPassWithFactor(actors, MAX_DISTANCE); // plays the sounds of the octree.
	}

    // creates the listener node.
	private void createListener() {
		// Drops the previous node's reference before it is replaced, so repeated calls keep only
		// one.
		if(node3d != null)
			node3d.releaseRef();
		node3d = N3DNode.cast(kernelServer.newNRoot("n3dnode", LISTENER_PATH)); // creates the listener node.
		// The script and the 'listener' lookup resolve relative to the new node; popCwd restores
		// the previous context.
		kernelServer.pushCwd(node3d); // sets the context.
		this.scriptServer.runScript("data/scripts/sounds/listener.tcl"); // sets up the listener.
		listenerNode = NListenerNode.cast(kernelServer.lookup("listener")); // gets the listener node.
		assert(listenerNode != null) : "Node 'listener' not found.";
		kernelServer.popCwd();
	}

}
