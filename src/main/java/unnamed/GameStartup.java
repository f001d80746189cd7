/*
 * Game module that sets up a script builder and GUI agents in build(), runs both from update() and
 * tears them down in cleanup(). build() must run first, because update(), cleanup() and
 * handleMessage() all use the fields it assigns. It also creates the actor path assign node that
 * cleanup() deletes, and it handles reload and quit messages.
 */
package unnamed;

import n4java.NKernelServer;

public class GameStartup extends GameModule {
    private GuiManagerAgent renderer;
    private BuilderManager scriptLoader;
    private GraphicManager graphicManager;
    
    public GameStartup(VfsManager module) {
        super(module);
    }
    
    public int getPriority() {
        return 1;
    }
    
    public float getUpdateInterval() {
        return 3.0f;
    }
    
    public void build() {
        log("Preloading scripts");
        SafeFileSystem services = getContext().getServices();
        
        services.createNode("/usr/assign/nebula_actor_path", (Object) "/usr/entity");
        
        scriptLoader = new BuilderManager(getContext());
        // The builder's grid flag follows the sound-active boolean from the game config.
        scriptLoader.setGridEnabled(GameConfig.getBoolean(ConfigKeys.P_SOUND_ACTIVE_BOOL));
        
        renderer = new GuiManagerAgent(getContext());
        
        // The graphic manager must already be registered at this service path, or the cast result
        // is null and loadScripts() throws.
        graphicManager = (GraphicManager)services.getNodeValue("/elmeno/manager/graphic_manager");
        graphicManager.loadScripts();
        
        attach();
    }
    
    public void update() {
        // On each tick the script loader is updated before the GUI agents.
        scriptLoader.update();
        renderer.updateAll();
    }
    
    public void cleanup() {
        SafeFileSystem services = getContext().getServices();
        NKernelServer server = (NKernelServer)services.getNodeValue("/sys/nebula/kernel");
        renderer.dispose();
        scriptLoader.shutdown();
        
        services.deleteNode("/usr/assign/nebula_actor_path", true, true);
    }
    
    public void releaseModule() {
        detach();
    }
    
    public void handleMessage(String command) {
        // Both checks run on every message, but one string matches at most one of them; any other
        // message is ignored.
        if (command.equals("reload_game")) {
        	System.out.println(String.valueOf(String.valueOf((new StringBuffer("[info] ")).append(getModuleName()).append(" reloding tcl scripts ..."))));
            graphicManager.reload();
        }
        if (command.equals("quit_game")) {
            scriptLoader.drainPendingActions();
        }
    }
}
