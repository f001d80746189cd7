package unnamed;

import n4java.NKernelServer;

public class GameStartup extends GameModule {
    private GuiManagerAgent renderer;
    private BuilderManager scriptLoader;
    private GraphicManager graphicManager;
    
    public GameStartup(VfsManager module) {
        super(module);
    }
    
    public int priority() {
        return 1;
    }
    
    public float duration() {
        return 3.0f;
    }
    
    public void preload() {
        log("Preloading scripts");
        SafeFileSystem services = getContext().getServices();
        
        services.createNode("/usr/assign/nebula_actor_path", (Object) "/usr/entity");
        
        scriptLoader = new BuilderManager(getContext());
        scriptLoader.setGridEnabled(GameConfig.getBoolean(ConfigKeys.P_SOUND_ACTIVE_BOOL));
        
        renderer = new GuiManagerAgent(getContext());
        
        graphicManager = (GraphicManager)services.getNodeValue("/elmeno/manager/graphic_manager");
        graphicManager.loadScripts();
        
        loadModules();
    }
    
    public void release5() {
        scriptLoader.update();
        renderer.shutdown();
    }
    
    public void resume() {
        SafeFileSystem services = getContext().getServices();
        NKernelServer server = (NKernelServer)services.getNodeValue("/sys/nebula/kernel");
        renderer.update();
        scriptLoader.shutdown();
        
        services.deleteNode("/usr/assign/nebula_actor_path", true, true);
    }
    
    public void reloadScripts() {
        finishLoading();
    }
    
    public void onCommand(String command) {
        if (command.equals("reload_game")) {
        	System.out.println(String.valueOf(String.valueOf((new StringBuffer("[info] ")).append(getModuleName()).append(" reloding tcl scripts ..."))));
            graphicManager.reload();
        }
        if (command.equals("quit_game")) {
            scriptLoader.drainPendingActions();
        }
    }
}
