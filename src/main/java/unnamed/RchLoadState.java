/*
 * Builds an RCH parser loaded with the ships list and the environment and server directories,
 * publishes it at /sys/servers/rchparser, and rebuilds it when a reload_game message arrives.
 */
package unnamed;

import java.util.Properties;

import elmeno.role.RCHParser;

/**
 * Preloads model scripts.
 */
public class RchLoadState extends GameModule {

    public RchLoadState( VfsManager vfsManager ) {
        super(vfsManager);
    }

    public int getPriority() {
        return 1;
    }

    /**
     * update is empty, so this 2-second interval has no effect on loading.
     */
    public float getUpdateInterval() {
        return 2;
    }

    public void build() {
        log("Preloading model scripts");

        // load the rch model scripts
        loadRchFiles();

        attach();
    }

    public void update() {
    }

    public void releaseModule() {
        detach();
    }

    public void cleanup() {
        // handleMessage calls this before loadRchFiles, so the old parser node is removed before a
        // new one is created.
        getContext().getServices().deleteNode("/sys/servers/rchparser",true,true);
    }

    public void handleMessage( String cmd ) {
        if (cmd.equals("reload_game")) {
            System.out.println("[info] "+getModuleName()+" reloading rch files ...");
            cleanup();
            loadRchFiles();
        }
    }

    private void loadRchFiles() {
        // setup properties
        Properties p = new Properties();
        // The parser gets the configured game mode as property game_mode.
        p.setProperty("game_mode",GameConfig.getString(ConfigKeys.P_GAME_MODE_STR));
        // create the rch parser and register it as a server
        RCHParser parser = new RCHParser(getContext(),p,true);
        parser.loadList("ships","ships.lst");
        parser.loadDirectory("environment");
        parser.loadDirectory("server");
        getContext().getServices().createNode("/sys/servers/rchparser",parser);
    }

}
