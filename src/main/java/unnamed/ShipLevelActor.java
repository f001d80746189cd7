/*
 * A game module that, in build, loads level settings into GameConfig and creates a ship
 * environment sized from the configured world size. It publishes that environment as a server node
 * and adds it to the network world before attaching. The settings come from the constants of
 * unnamed.PropertyKeys plus the level's params.cfg file. cleanup passes PropertyKeys to
 * GameConfig.registerConstants and deletes the environment node by the same path.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ShipLevelActor extends GameModule
{
    
    public ShipLevelActor(VfsManager game)
    {
        super(game);
    }
    
    public int getPriority()
    {
        return 1;
    }
    
    public float getUpdateInterval()
    {
        return 1.0f / 10;
    }
    
    public void build()
    {
        // Get Server.
        SafeFileSystem server = getContext().getServices();
    
        // Obtain world properties.
        GameConfig.loadProperties(getContext(), qmClass == null ? (qmClass = loadClass("unnamed.PropertyKeys")) : qmClass,
                                      loadParams());

        TimedSimulation physicalserver = (TimedSimulation)server.getNodeValue("/sys/servers/physicalserver");
        World network_world = (World)server.getNodeValue("/elmeno/physicsData/world/network_world");
    
        // Halves with integer division, so the environment spans -worldSize..worldSize on its
        // first and third axes; e.g. a world size of 20001 gives 10000.
        int worldSize = GameConfig.getInt(PropertyKeys.P_WORLD_SIZE_INT) / 2;
    
        // Define the environment.
        ProbeVector ship_environment = new ProbeVector(getContext(),
                                                            -worldSize, worldSize,
                                                            -10000, 100000000,
                                                            -worldSize, worldSize,
                                                            5.0f, 2000.0f,
                                                            3750.0f, 1.0f,
                                                            5000.0f, 15000.0f);

        // Create the environment in the server.
        server.createNode("/elmeno/physicsData/environment/ship_environment", ship_environment);
        network_world.addEnvironment(ship_environment);
        
        // General Init.
        attach();
    }
    
    public void update()
    {
    }
    
    public void cleanup()
    {
        // Loads PropertyKeys by name into the static qmClass if build has not already done so,
        // then hands it to registerConstants.
        GameConfig.registerConstants(getContext(), qmClass == null ? (qmClass = loadClass("unnamed.PropertyKeys")) : qmClass);
        getContext().getServices().deleteNode("/elmeno/physicsData/environment/ship_environment", true, true);
    }
    
    public void releaseModule()
    {
        detach();
    }
    
    private Properties loadParams()
    {
        SafeFileSystem server = getContext().getServices();
    
        String baseDirectory = (java.lang.String)server.getNodeValue("/share/assign/base_directory");

        // Builds the path from the configured level directory; e.g. a directory "alpha" gives
        // data/levels/alpha/params.cfg.
        String fileName = "data/levels/" + GameConfig.getString(ConfigKeys.P_CIR_LEVEL_DIRECTORY_STR) +"/params.cfg";

        // Open the desired file.
        InputStream paramsFileStream  = DataArchive.openStream(getContext(), fileName);
        Properties paramsFileProperties = new Properties();

        // Try to load the properties file.
        try
        {
            paramsFileProperties.load(paramsFileStream);
        }
        catch(IOException e)
        {
            // Fires only when assertions are enabled; otherwise the empty or partly loaded
            // Properties are returned, and the level is built from whatever was read.
            assert false : ("Unable to load property file '" + fileName + "' : " + e);
        }

        return paramsFileProperties;
    }
    /**
     * Loads the class with the given name.
     * @param className the class name.
     * @return the loaded class.
     */
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);

        } catch(ClassNotFoundException e) {
            // ClassNotFoundException becomes NoClassDefFoundError, so a missing PropertyKeys class
            // stops the build with an Error.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    public static Class qmClass;
}
