/*
 * Drives the native engine kernel. The constructor creates the kernel and registers it and this
 * manager in the shared registry; openDisplay builds the graphics, input and other servers and
 * opens the display; initTimers registers the frame timers. Both openDisplay and initTimers must
 * run before renderFrame, which each frame publishes the time, triggers the servers and calls the
 * listener for the scene and the HUD between beginScene and endScene. close releases the servers
 * and the kernel. Debug helpers dump the kernel's node tree as text or as nested maps, and list
 * the nodes added between two map snapshots.
 */
package unnamed;

import bugtracker.BugTracker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import n4java.NChannelServer;
import n4java.NCollideServer;
import n4java.ND3D8Server;
import n4java.NEnv;
import n4java.NFileServer2;
import n4java.NHashNode;
import n4java.NInputServer;
import n4java.NKernelServer;
import n4java.NMathServer;
import n4java.NOctree;
import n4java.NParticleServer;
import n4java.NRoot;
import n4java.NScriptServer;
import n4java.NShadowServer;
import n4java.NSpFontServer;
import n4java.NSpImageServer;
import n4java.NSpaceServer;
import n4java.NTectonicusServer;
import n4java.NTimeServer;

import windowsregistry.Registry;

public class NebulaManager
{
    //
    //# defines
    //
    public final double SMOOTHING_FACTOR= 0.25;

    public static final int DEFAULT_TIMEOUT= 2000;

    /**
     * Bounds of the terrain LOD tolerance set by setTerrainDetail: a percent of 1 gives 50 and a
     * percent of 0 gives 300.
     */
    public static final float TERRAIN_NEAR_LOD= 50f;

    public static final float TERRAIN_FAR_LOD= 300f;

    public static final float TERRAIN_DETAIL_MIN= 500f;

    public static final float TERRAIN_DETAIL_MAX= 4000f;

    private static final String LOADING_TEXT= "Loading...";

    //framerate monitor keys
    private static final String GFX_TRIGGER_KEY= "gfx trigger";

    /**
     * Each key names a timer that initTimers registers and that renderFrame starts and stops
     * around one phase.
     */
    private static final String HUD_TOTAL_KEY= "hud total";

    private static final String SCENE_TOTAL_KEY= "scene total";

    private static final String CLEAR_Z_BUFFER_KEY= "clear z buffer";

    private static final String END_SCENE_KEY= "end scene";

    //
    //# nebula servers
    //
    private ND3D8Server renderer;

    /**
     * Created in openDisplay, as are the renderer and the shadow, script, particle, math, channel,
     * image, font, space and collide servers; all are null before then.
     */
    private NInputServer inputServer;

    private NKernelServer kernelServer;

    private NTimeServer timeServer;

    private NShadowServer shadowServer;

    private NScriptServer scriptServer;

    private NParticleServer particleServer;

    private NMathServer mathServer;

    private NFileServer2 fileServer;

    private NOctree sceneOctree;

    private NOctree particleOctree;

    private NOctree shadowOctree;

    private NOctree nodeOctree;

    private NOctree worldOctree;

    private NOctree debugOctree;

    private NOctree rootOctree;

    private NCollideServer collideServer;

    private NChannelServer channelServer;

    private NSpImageServer imageServer;

    private NSpFontServer fontServer;

    private NSpaceServer spaceServer;

    //
    //# timers
    //
    private double lastTime= 0;

    /**
     * Seconds of frame time summed since the last FPS refresh, measured from lastTime; cleared
     * once it exceeds SMOOTHING_FACTOR.
     */
    private double accumulatedTime= 0;

    private double fps= 0;

    /**
     * Lowest per-frame rate 1/dt in the current window; starting at 10000 lets the first frame
     * replace it.
     */
    private double minDelta= 10000;

    private double maxDelta= 0;

    private double lastMinFps= 0;

    private double lastMaxFps= 0;

    private int frameCount= 0;

    //
    //# vfs
    //
    private SafeFileSystem objectRegistry;

    //
    //# listener
    //
    private boolean pendingFlag= false;

    /**
     * Receives the current width and height through onCellChanged in the scene phase and
     * onCellSelected in the HUD phase; when it is null, both calls are skipped.
     */
    private CellListener listener;

    private boolean fullscreen;

    private VfsManager serverContext;
	//
    //# display modes
	//
	private Resolution[] displayModes;
	private Resolution currentMode;
	
	
	/**
	 * Taken from the registry in initTimers; renderFrame uses it without a check, so initTimers
	 * must run before the first frame.
	 */
	private FrameRateMonitor frameTimer;
	
	/**
	 * Takes the base directory from the registry and the version from GameConfig, then creates the
	 * kernel and registers it beside this manager; close deletes both registry nodes.
	 */
	public NebulaManager(VfsManager context)
	{
		this.serverContext= context;
		
		objectRegistry= context.getServices();
		String basePath= (String)objectRegistry.getNodeValue("/share/assign/base_directory");
	
		
		//registrer self in the vfs
		objectRegistry.createNode("/elmeno/manager/nebula_manager", this);
		
		String binPath = null;
	
		// Only the exact version "dev" takes a development path, and the first of its two paths
		// only if that directory exists; any other version uses base plus /bin/win32/, e.g.
		// D:/game gives D:/game/bin/win32/.
		String version= GameConfig.getString(ConfigKeys.P_VERSION_STR);
	
		// ugly hack to know if we are in dev edition or not
		if (version.equals("dev"))
		{
		    //dev
		    String devPath= "/cvs/nebula/bin/win32";
		    
		    if (new File(devPath).isDirectory())
		    {
			    binPath = devPath + "/";
		    }
		    else
		    {
		        binPath ="/dev/n4java/bin/win32";
		    }
		}
		else
		{
		    //deployment build
			String deploymentPath = "/bin/win32/";
			binPath = basePath + deploymentPath;
		}
	
		System.out.println("[info] n4java root path: " + basePath);
		System.out.println("[info] n4java bin path: " + binPath);
	
		kernelServer= new NKernelServer(true);
	
		timeServer= kernelServer.getTs();
		
		//registering kernel
		objectRegistry.createNode("/sys/nebula/kernel", kernelServer);
	
		fileServer= NFileServer2.cast(kernelServer.lookup("/sys/servers/file2"));
		assert(fileServer != null);
		
		if (version.equals("dev"))
		{
			// Only dev builds move the file server into the base directory; a false result is
			// caught only by the assert, which runs with -ea.
			boolean cdi= fileServer.changeDir(basePath);
		    assert(cdi) : "Unable to change dir to " + basePath;
		}
	}

    public void setLogPath(String logPath)
    {
        renderer.takeScreenshot(logPath);
    }

	public void setListener(CellListener listener)
	{
	    this.listener= listener;
	}

	/**
	 * Resets the display only when the fullscreen flag or the resolution differs. For example,
	 * going from windowed 800x600 to windowed 1024x768 closes the display, sets the new mode,
	 * records it and reopens the display. A null resolution throws at equals.
	 */
	public void setDisplayMode(boolean fullscreen, Resolution resolution)
	{
		//the renderer settings will be updated if the boolean fullscreen is not the same or if the mode is different
		if (fullscreen != isFullscreen() || !(resolution.equals(getDisplayMode())))
		{
			renderer.closeDisplay();
			
			renderer.setDisplayMode(describeMode(fullscreen, resolution.getWidth(), resolution.getHeight(), resolution.getBits()));

			this.fullscreen= fullscreen;			
			this.currentMode= resolution;

			renderer.openDisplay();
			renderer.showCursor();
		}

	}
	
	public Resolution getDisplayMode()
	{
	    return currentMode;
	}
	
	
	/**
	 * Call once after the constructor: it creates each server by class name under /sys/servers,
	 * loads the fonts, opens the display and fills displayModes. If opening fails, it logs the
	 * renderer's last error, shows a dialog and exits with status 0.
	 */
	public void openDisplay(boolean fullscreen, int width, int height, int bpp)
	{
		this.currentMode= new Resolution(width, height, bpp);
		
		//init the d3d8 server with screen resolution and display options
		this.renderer= ND3D8Server.cast(
				kernelServer.newNRoot("nd3d8server", "/sys/servers/gfx"));
	
		this.renderer.setDisplayMode(describeMode(fullscreen, width, height, bpp));
		
	    //set black as the default background color
		this.renderer.setClearColor(0f, 0f, 0f, 1f);
		
		this.timeServer= this.kernelServer.getTs();
		
	    //init input server
		this.inputServer= NInputServer.cast(
			this.kernelServer.newNRoot("ndi8server", "/sys/servers/input"));
	    
	    //init shadow server
		this.shadowServer= NShadowServer.cast(
			this.kernelServer.newNRoot("nsbufshadowserver", "/sys/servers/shadow"));
		
		//init script server
		this.scriptServer= NScriptServer.cast(
				this.kernelServer.newNRoot("ntclserver", "/sys/servers/script"));
		
		//init channel server
		this.channelServer= NChannelServer.cast(
				this.kernelServer.newNRoot("nchannelserver", "/sys/servers/channel"));
	    
	    //init particle server
		this.particleServer= NParticleServer.cast(
			this.kernelServer.newNRoot("nparticleserver", "/sys/servers/particle"));
	    
	    //init math server
		this.mathServer= NMathServer.cast(
			this.kernelServer.newNRoot("nmathserver", "/sys/servers/math"));
		
		this.imageServer= NSpImageServer.cast(
				this.kernelServer.newNRoot("nspimageserver", "/sys/servers/image"));
		
		this.fontServer= NSpFontServer.cast(
				this.kernelServer.newNRoot("nspfontserver", "/sys/servers/font"));
		
		this.spaceServer= NSpaceServer.cast(
				this.kernelServer.newNRoot("nspaceserver", "/sys/servers/space"));
	    
	    //init collide server
		this.collideServer= NCollideServer.cast(
			this.kernelServer.newNRoot("nopcodeserver", "/sys/servers/collide"));
	
		
		this.timeServer.enableFrameTime();
	    this.lastTime= this.timeServer.getFrameTime();
	
	    //load fonts
	    this.fontServer.addFont("astrolyt", "data/fonts/astrolyt.bmp", "data/fonts/astrolyt.fnt");
	    this.fontServer.addFont("bitdust2", "data/fonts/bitdust2.bmp", "data/fonts/bitdust2.fnt");
	    this.fontServer.addFont("arialbi", "data/fonts/arialbi.bmp", "data/fonts/arialbi.fnt");
	    this.fontServer.addFont("arialbi2", "data/fonts/arialbi2.bmp", "data/fonts/arialbi2.fnt");
	    this.fontServer.addFont("bitdust8", "data/fonts/bitdust8.bmp", "data/fonts/bitdust8.fnt");
	    this.fontServer.addFont("bitdust15", "data/fonts/bitdust15.bmp", "data/fonts/bitdust15.fnt");
	    this.fontServer.addFont("arial12", "data/fonts/arial12.bmp", "data/fonts/arial12.fnt");
	
	    this.fullscreen= fullscreen;
	
		boolean ok= this.renderer.openDisplay();
		
		if (!ok)
		{
			BugTracker.logEvent("nebula_manager", null, "opendisplay_failed", this.currentMode.toString(), "fullscren: " + fullscreen, null, this.renderer.getLastError());
			Registry.showErrorMessage(
				"Unable to init Direct3D in mode " + this.currentMode + "(" + (this.fullscreen ? "Fullscreen mode" : "Window mode") + ")\n" +
				"Please try this:\n- use a smaller resolution\n- Reboot your computer\n- install your latest graphic card drivers.\n" +			
				"- or install the latest version of DirectX");
			System.exit(0);
		}
		this.renderer.showCursor();
	
		this.loadDisplayModes();
	}
	
	public void initTimers()
	{
	    this.frameTimer= (FrameRateMonitor)this.objectRegistry.getNodeValue("/sys/server/framerate");
	    this.frameTimer.addTimer(GFX_TRIGGER_KEY);
	
	    this.frameTimer.addTimer(HUD_TOTAL_KEY);
	    this.frameTimer.addTimer(SCENE_TOTAL_KEY);
	    this.frameTimer.addTimer(CLEAR_Z_BUFFER_KEY);
	    this.frameTimer.addTimer(END_SCENE_KEY);
	}

	
	/**
	 * Needs openDisplay first, since the renderer's display is closed before any null check. It
	 * then releases and nulls the space, file, math, particle, script, shadow and input servers
	 * and the renderer, removes both registry nodes, deletes the kernel and requests garbage
	 * collection.
	 */
	public void close()
	{	    
		this.renderer.closeDisplay();
		
		if (this.spaceServer != null)
		{
			this.spaceServer.release();
		}
		this.spaceServer= null;		
		
		if (this.fileServer != null)
		{
			this.fileServer.release();
		}
		this.fileServer= null;		
		
		if (this.mathServer != null)
		{
			this.mathServer.release();
		}
		this.mathServer= null;		

		if (this.particleServer != null)
		{
			this.particleServer.release();
		}
		this.particleServer= null;		

		if (this.scriptServer != null)
		{
			this.scriptServer.release();
		}
		this.scriptServer= null;		

		if (this.shadowServer != null)
		{
			this.shadowServer.release();
		}
		this.shadowServer= null;		

		
		if (this.inputServer != null)
		{
			this.inputServer.release();
		}
		
		this.inputServer= null;		

	    if (this.renderer != null)
	    {
		    this.renderer.release();
	    }
	    this.renderer= null;		

	    
	    this.objectRegistry.deleteNode("/sys/nebula/kernel", true, true);
	    this.objectRegistry.deleteNode("/elmeno/manager/nebula_manager", true, true);
	    
	    this.kernelServer.delete();
	
	    
	    System.gc();
	}
	
	/**
	 * Builds the renderer's mode string, and the windowed form has no bpp. For example, (true,
	 * 1024, 768, 32) gives type(full)-w(1024)-h(768)-bpp(32)-zbuf(32), and (false, 800, 600, 16)
	 * gives type(win)-w(800)-h(600)-zbuf(32).
	 */
	private String describeMode(boolean fullscreen, int width, int height, int bpp)
	{
		if (fullscreen)
		{
			return "type(full)-w(" + width + ")-h(" + height + ")-bpp(" + bpp + ")-zbuf(32)";
		}
		else
		{
			return "type(win)-w(" + width + ")-h(" + height + ")-zbuf(32)";
		}
	}
	
	//returns the result of the renderer trigger
	public boolean renderFrame(boolean fps)
	{
		boolean updated;

		//gfx server trigger
		double time=  this.timeServer.getFrameTime();
		this.channelServer.setChannelValue(this.channelServer.getChannel("time"), (float)time);		
		{
			this.frameTimer.startTimer(GFX_TRIGGER_KEY);
			updated= updateServers();
			this.frameTimer.stopTimer(GFX_TRIGGER_KEY);
		}
		
		// If beginScene fails, both listener calls, the z-buffer clear and endScene are skipped
		// for this frame, but the FPS update below still runs.
		if (this.renderer.beginScene())
		{		    
			//scene
			{
				this.frameTimer.startTimer(SCENE_TOTAL_KEY);
			    if (listener != null){listener.onCellChanged(currentMode.getWidth(), currentMode.getHeight());}
				this.frameTimer.stopTimer(SCENE_TOTAL_KEY);
			}
			
			//clear ZBUFFER
			{
				this.frameTimer.startTimer(CLEAR_Z_BUFFER_KEY);
				this.renderer.clearZBuffer();
				this.frameTimer.stopTimer(CLEAR_Z_BUFFER_KEY);
			}
						
			//hud
			{
				this.frameTimer.startTimer(HUD_TOTAL_KEY);
			    if (listener != null){listener.onCellSelected(currentMode.getWidth(), currentMode.getHeight());}
				this.frameTimer.stopTimer(HUD_TOTAL_KEY);
			}
			
			//end scene
			{
				this.frameTimer.startTimer(END_SCENE_KEY);
				this.renderer.endScene();
				this.frameTimer.stopTimer(END_SCENE_KEY);
			}
		}
		
		if (fps) {this.updateFps();}
		
		return updated;
	}
	
	/**
	 * Triggers the kernel, particle and script servers in that order, then the renderer; only the
	 * renderer's result reaches renderFrame.
	 */
	private boolean updateServers()
	{
		this.kernelServer.trigger();
		this.particleServer.trigger();
	
	    this.scriptServer.trigger();
	
		return this.renderer.trigger();
	}

	
	/**
	 * Each call takes dt as the time since the previous call and records 1/dt as this frame's rate
	 * for the window's min and max. Once the window passes SMOOTHING_FACTOR, it averages frames
	 * over the elapsed time.
	 */
	private void updateFps()
	{
		double time=  this.timeServer.getFrameTime();
		this.accumulatedTime+= time - this.lastTime;
	
		this.frameCount++;
	
		// With a dt of 0, this value is infinite in double arithmetic rather than an error, and it
		// becomes the window maximum.
		double milstoneSeconds= 1 / (time - this.lastTime);
	
		if (milstoneSeconds > this.maxDelta)
		{
			this.maxDelta= milstoneSeconds;
		}
	
		if (milstoneSeconds < this.minDelta)
		{
			this.minDelta= milstoneSeconds;
		}
	
		// For example, 16 frames over 0.26 s give an fps of 61.5, shown as 61; the min and max are
		// copied for display and then reset.
		if (this.accumulatedTime > SMOOTHING_FACTOR)
		{
	        this.fps= this.frameCount / this.accumulatedTime;
	
			this.frameCount= 0;
			this.accumulatedTime= 0;
			
			this.lastMinFps= minDelta;
			this.lastMaxFps= maxDelta;
			
			minDelta= 10000;
			maxDelta= 0;
			
		}
	
		// fps stays 0 until the first window closes, so no text is drawn before then.
		if (this.fps != 0)
		{
			String fpsText= "FPS:" + (int)this.fps + " min:" + (int)this.lastMinFps + " max:" + (int)this.lastMaxFps;
	
			this.renderer.beginText();
			this.renderer.textPos(-1f, -1f);
			this.renderer.text(fpsText);
			this.renderer.endText();
		}
		
		// lastTime moves only here, so after frames rendered with fps false, the next dt spans all
		// of them.
		this.lastTime= time;
	}
	
	public Resolution[] getDisplayModes()
	{
	    return displayModes;
	}
	
	/**
	 * Sets the LOD tolerance linearly from percent: 0.5 gives 175 and 0.3 gives 225. percent is
	 * not clamped, so 1.2 gives 0. Returns early when terrain display is off or no terrain server
	 * exists.
	 */
	public void setTerrainDetail(float percent)
	{
	    if (!GameConfig.getBoolean(ConfigKeys.P_SHOW_TERRAIN_BOOL))
		{
	        //we do not have any terrain to act upon
	        return;
		}
	
	    NTectonicusServer terrainServer= NTectonicusServer.cast(
	            this.kernelServer.lookup("/sys/servers/tectonicus"));
	
	    if (terrainServer != null)
		{
			//set lod tolerance 50 to 300
	        terrainServer.setLODTolerance((int)(TERRAIN_NEAR_LOD + (TERRAIN_FAR_LOD - TERRAIN_NEAR_LOD) * (1 - percent)));
		}
	}

	public boolean isFullscreen()
	{
		return this.fullscreen;
	}

	public void computeLod(float lod)
	{
	    int distance= (int)(TERRAIN_DETAIL_MIN + (TERRAIN_DETAIL_MAX - TERRAIN_DETAIL_MIN) * lod);
	}
	
	/**
	 * For each child of /sys/share/display/0/modes, makes it the kernel's current node so that
	 * readEnvInt's relative lookups of w, h and bpp read that mode. It skips resolutions equal to
	 * one already seen, then sorts the rest into displayModes.
	 */
	private void loadDisplayModes()
	{
		NRoot modes= this.kernelServer.lookup("/sys/share/display/0/modes");
		assert(modes != null);
		
		List allModes= new ArrayList();
		
		for (NRoot mode= modes.getHead(); mode != null; mode= mode.getSucc())
		{
			this.kernelServer.pushCwd(mode);
			
			int width= readEnvInt("w");
			int height= readEnvInt("h");
			int bpp= readEnvInt("bpp");
	
			Resolution resolution= new Resolution(width, height, bpp);
			if (!allModes.contains(resolution))
			{
				allModes.add(resolution);
			}
			
			this.kernelServer.popCwd();
		}
		
		Collections.sort(allModes);
		
		//dump modes
		this.displayModes= new Resolution[allModes.size()];
		
		for (int i= 0; i < this.displayModes.length; i++)
		{
			this.displayModes[i]= (Resolution)allModes.get(i);
			assert(this.displayModes[i] != null);
		}
	}

	private int readEnvInt(String envPath)
	{
	    NEnv environment= NEnv.cast(this.kernelServer.lookup(envPath));
	    
	    assert(environment != null);
		
		return environment.getInt();
	}

    //dump the nebula VFS tree as text
	public String dumpVfs(NRoot root)
	{
	    // A null root dumps from /. Each node becomes a line of its name and its class name,
	    // indented two spaces per depth level, between start and end markers.
	    if (root == null)
	    {
	        root= kernelServer.lookup("/");
		}
		return "<<<< neb dump from " + root.getFullName() + " :\n" + dumpNode(root, "") + ">>>> end neb dump.";
	}
	
	/**
	 * Writes the dumpVfs output to fileName, replacing any existing file; an IOException is
	 * reported only through an assert, which needs -ea.
	 */
	public void dumpVfsToFile(NRoot root, String fileName)
	{
		try
		{
			PrintStream outputStream= new PrintStream(
					new BufferedOutputStream(new FileOutputStream(fileName)));
			
			outputStream.print(dumpVfs(root));
	
			outputStream.close();
		}
		catch (IOException e)
		{
		    assert false : "Unable to dump Nebula VFS to file '" + fileName + "' : " + e;
		}
	}
	
	private String dumpNode(NRoot node, String indent)
	{
		String out;
	
		NHashNode type= node.getNebulaClass();
			
		out= indent + node.getName2() + " (" + type.getName2() + ")\n";
		
		for (NRoot sub= node.getHead(); sub != null; sub= sub.getSucc())
		{
			out+= dumpNode(sub, indent + "  ");
		}
	
		return out;
	}
	
	//build a map representing the whole VFS tree, each node key maps to the map of its children
	public HashMap buildVfsMap(NRoot root)
	{
	    if (root == null)
	    {
	        root= kernelServer.lookup("/");
		}
		
	    HashMap rootMap= new HashMap();
		fillVfsMap(root, rootMap);
		return rootMap;
	}
	/**
	 * Keys each node by a VfsKey of its name, class name and reference count narrowed to int,
	 * mapped to a fresh map of its children. VfsKey matches on name alone, so a later sibling with
	 * the same name replaces the earlier sibling's children.
	 */
	private void fillVfsMap(NRoot root, HashMap current)
	{
	    NHashNode type= root.getNebulaClass();
				
		HashMap subMap= new HashMap();
		current.put(new VfsKey(this, root.getName2(), type.getName2(), (int)root.getRefCount()), subMap);
		
		for (NRoot sub= root.getHead(); sub != null; sub= sub.getSucc())
		{
			fillVfsMap(sub, subMap);
		}
	}
	

	/**
	 * Lists the nodes of newMap that are absent from oldMap, matching by name level by level.
	 * Nodes found only in oldMap are not reported, and a null oldMap lists every node.
	 */
	public String dumpMaps(HashMap oldMap, HashMap newMap)
	{
		StringBuffer dump= new StringBuffer();
		appendMaps(oldMap, newMap, "", dump);
		return dump.toString();
	}
	
	public void writeMapsToFile(HashMap oldMap, HashMap newMap, String fileName)
	{
		try
		{
			PrintStream outputStream= new PrintStream(
					new BufferedOutputStream(new FileOutputStream(fileName)));
			
			outputStream.print(dumpMaps(oldMap, newMap));
	
			outputStream.close();
		}
		catch (IOException e)
		{
		    assert false : "Unable to dump Nebula VFS to file '" + fileName + "' : " + e;
		}
	}
	//appends the nodes of newMap that are not in oldMap
	private void appendMaps(HashMap oldMap, HashMap newMap, String indent, StringBuffer dump)
	{
		// label carries the full path and VfsKey.toString ends in a newline. So a new child b
		// under an existing a prints /a (A:1), then /b (B:1), then a blank line, with A and B
		// being the class names. Once a node is new, its whole subtree is listed.
		for (Iterator i= newMap.keySet().iterator(); i.hasNext();)
		{
			VfsKey key= (VfsKey)i.next();
			String label= indent + "/" + key;
			
			if (oldMap != null && oldMap.containsKey(key))
			{				
				appendMaps((HashMap)oldMap.get(key), (HashMap)newMap.get(key), label, dump);
			}
			else
			{
				dump.append(label);
				dump.append('\n');
				appendMaps(null, (HashMap)newMap.get(key), label, dump);
			}
		}
	}
	
	/**
	 * Wraps Class.forName, rethrowing ClassNotFoundException as an unchecked NoClassDefFoundError
	 * with the same message.
	 */
	public static Class classForName(java.lang.String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
