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
		if(soundActive) {
			audioServer.a(timeServer.getTotalSeconds());
			super.renderFrame(width, height);
			audioServer.s();
		}
	}

    @Override
    public float getLodDistance() {
        return 0.0f;
    }

    @Override
	public void initScene() {
		SafeFileSystem serviceRegistry = getContext().getServices(); // gets the service registry.
		soundActive = GameSettings.getBoolean(SettingKeys.P_SOUND_ACTIVE_BOOL); // reads the sound active flag.
		octreeManager = (OctreeManager)serviceRegistry.getNodeValue("/elmeno/manager/octree_manager");
	    actors = octreeManager.get("actors"); // gets the actors octree.
	    soundPlayer = (SoundPlayer)serviceRegistry.getNodeValue("/elmeno/managers/simple_sound_player");
	    if(soundActive) {
	    	audioServer = NAudioServer2.c(kernelServer.b("/sys/servers/audio")); // gets the audio server.
	    	assert(audioServer != null);
	    	timeServer = (TimeServer)serviceRegistry.getNodeValue("/sys/servers/time"); // gets the time server.
	    }
		createListener(); // creates the listener.
		listenerMatrix = node3d.q(); // gets the 3d node matrix.
	}
	
	public void refresh() {
		createListener();
	}
	
	@Override
	public void releaseScene() {
		if(node3d != null)
			node3d.e(); // releases the 3d node.
	}

	@Override
	public void prepareScene(int width, int height, Matrix44 camera) {
		setupEnvironment(width, height, 60.0f, GameConstants.scaleFactor, getScene()); // sets up the universe environment.
	}

	@Override
	public void drawScene(int width, int height, Matrix44 camera) {
		Vector3D position = getAbsolutePosition(); // retrieves the absolute position.
		node3d.c(position.xComponent, position.yComponent, position.zComponent); // sets the 3d node position.
		listenerMatrix.a(camera); // sets up the listener.
		setEnvironment(node3d); // sets the environment to the listener node.
		setActionName("sound"); // sets the octree's action name.
		soundPlayer.play(this); // plays the sounds of the octree.
	}

    // creates the listener node.
	private void createListener() {
		if(node3d != null)
			node3d.e();
		node3d = N3DNode.c(kernelServer.a("n3dnode", LISTENER_PATH)); // creates the listener node.
		kernelServer.a(node3d); // sets the context.
		this.scriptServer.a("data/scripts/sounds/listener.tcl"); // sets up the listener.
		listenerNode = NListenerNode.c(kernelServer.b("listener")); // gets the listener node.
		assert(listenerNode != null) : "Node 'listener' not found.";
		kernelServer.j();
	}

}
