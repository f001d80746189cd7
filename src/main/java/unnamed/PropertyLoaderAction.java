package unnamed;

import java.util.Properties;

/**
 * Module group of the client's start: the game properties, the display and
 * its servers, the language and the HUD with its loading screen.
 */
public class PropertyLoaderAction extends ModuleGroup {
    private Properties data;

    public PropertyLoaderAction(VfsManager context, Properties data) {
        super(context);
        this.data = data;
    }

    public void tick() {
        addChild(new Launcher(getContext(), data));
        addChild(new DisplayOptionsState(getContext()));
        addChild(new RenderManagersState(getContext()));
        addChild(new SpeedToggleController(getContext()));
        addChild(new LanguageLoadState(getContext()));
        addChild(new HudOverlay(getContext()));
    }
}
