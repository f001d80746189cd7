package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import n4java.Booter;

import windowsregistry.Registry;

public class Launcher extends GameModule {
    private Properties settings;
    
    public Launcher(VfsManager ksymlinks, Properties settings) {
	super(ksymlinks);
	this.settings = settings;
    }

    public int getPriority() {
	return 1;
    }

    /**
     * Get the interval that should pass between each step of this entity (in s).
     */
    public float getUpdateInterval() {
	return 0.1f;
    }

    public void build() {
	    GameConfig.loadProperties(getContext(), ConfigKeys.class, settings);
        if (GameConfig.getBoolean(ConfigKeys.P_LOCAL_DATA_BOOL)) {
            // Disable the data archive, so that data directory is used instead
            DataArchive.disableArchive();
        }

	    loadNativeLibraries();
	
	    String instRegistryPath = null;
	
	    instRegistryPath = 
	        "SOFTWARE\\Aleph 0\\Astronoid"+
	        ((GameConfig.getBoolean(ConfigKeys.P_OFFLINE_BOOL)) ? "Beta" : "");

	    // Get install path
	    File baseDir = null;
	    if (GameConfig.getString(ConfigKeys.P_VERSION_STR).equals("dev") == true) {
	        baseDir = new File("/dev/elmeno-data/user data/");
	    } else {
	        String baseDirName =
		        Registry.getRegistryValue("HKEY_LOCAL_MACHINE", 
						    instRegistryPath,
						    "install_dir");
	        assert (baseDirName != null);
	        baseDir = new File(baseDirName);
	    }

	    // Get canonical path
	    try {
	        baseDir = baseDir.getCanonicalFile();
	    } catch (IOException e) {
	        assert (false);
	    }
	    getContext().getServices().createNode("/share/assign/base_directory", (Object) baseDir.getPath());
	  
	    // Get install version
	    if (GameConfig.getString(ConfigKeys.P_VERSION_STR).equals("release_version")) {
	        String versionStr =
	  	        Registry.getRegistryValue("HKEY_LOCAL_MACHINE", 
							    instRegistryPath,
							    "version");
	        assert (versionStr != null);
	        GameConfig.setString(ConfigKeys.P_VERSION_STR, versionStr);
	    }

	    // Do the post initialization
	    attach();
    }

    public void update() {
    }

    public void cleanup() {
        // Ensure that user prefs are flushed to disk
        GameConfig.flushStore();
    
        // Force a rescan of the assigns
        getContext().getServices().deleteNode( "/share/assign/base_directory", true, true );
    }

    /**
     *
     * Update method for this entity
     */
    public void releaseModule() {
    	detach();
    }

    /**
    * Loads Registry library and checks for previous instances.
    */
    private synchronized void loadNativeLibraries() {
	    System.loadLibrary("nloader");

	    if (
		(GameConfig.getString(ConfigKeys.P_VERSION_STR).equals("dev") == false) &&
		(Registry.checkMultipleInstances() == true)
		) {
	        Registry.showErrorMessage(
		    "An instance of astronoid is already running.\n\nPlease close this instance first then restart Astronoid.\nIf this error persists, please reboot your computer.\n");
	        System.exit(0);
	    }

	// now loading n4java and listening for native exceptions.
	    System.loadLibrary("n4java");
	    Booter.startListeningNativeExceptions();
    }
}
