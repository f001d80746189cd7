/*
 * Central registry for HUD screens, windows, named rectangles and the active input handler,
 * published in the service tree under the HUD manager path so other code can look it up. The
 * constructor parses each rectangle file, a series of area tags whose coords become FloatRect
 * entries keyed by href. Screens are registered as groups, and their panels are added one by one
 * as windows. Windows that are ShipStatusPanel instances are also tracked as dialogs, and only
 * those can take focus, which hides the dialog focused before them. Lookups and duplicate names
 * are checked only by assertions.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

public class HudManager {
    public static final String HUD_PATH = "/hud/";
    public static final String HUD0 = "hud0";
    public static final String HUD1 = "hud1";
    public static final String HUD2 = "hud2";
    public static final String HUD_MULTI_SHADER = "data/scripts/shaders/hudmulti.tcl";
    public static final String INTERFACE_SHIP_MAP = "data/maps/hud/interfaceship.png";
    public static final String GAUGE_MASK_MAP = "data/maps/hud/gaugemask.png";
    public static final String WHITE_CORNER_NAMES[] = {
        "white_corner", "white_horiz", "white_vert", "white_center"
    };
    public static final String GAUGE_BACK_NAMES[] = {
        "gauge_back_corner", "gauge_back_horiz", "gauge_back_vert", "gauge_back_center"
    };
    private static final String RECT_FILES[] = {
        "data/gui/interfaceship.rec", 
        "data/gui/radar.rec"
    };
    public static final float VIRTUAL_WIDTH = 800.0f;
    public static final float VIRTUAL_HEIGHT = 600.0f;
    
    public static final String FONT_NAME = "arialbi";
    private VfsManager context;
    /**
     * Windows keyed by HUD name; windowList holds the same windows in the order they were added.
     */
    private HashMap windowsByName = new HashMap();
    private ArrayList windowList = new ArrayList();
    /**
     * Rectangles from the rectangle files keyed by href name, filled once by the constructor.
     */
    private HashMap rectangles = new HashMap();
    /**
     * Names of registered windows that are ShipStatusPanel instances, the only windows setFocus
     * accepts.
     */
    private HashSet dialogNames = new HashSet();
    /**
     * Dialog that currently holds focus, or null until a dialog is first focused.
     */
    private HudScreen focusedWindow = null;
    
    private HashMap screensByName = new HashMap();
    /**
     * Names whose windows resize() updates; registered windows not named here are never resized by
     * it.
     */
    private String windowNames[];
    private InputController inputHandler;
    
    public HudManager(VfsManager context, String windowNameList[]) {
        this.context = context;
        windowNames = windowNameList;
        
        SafeFileSystem services = context.getServices();
        // The node created here is deleted again in dispose().
        services.createNode("/elmeno/manager/hud_manager", this);
        
        for (int i = 0; i < RECT_FILES.length; i++) {
            loadRectangles(RECT_FILES[i]);
        }
    }
    
    /**
     * Screen names must be unique. The group's onCreate runs before its panels are read, so panels
     * it adds there are registered too, and each panel must be a HudScreen or the cast fails.
     */
    public void addScreen(PanelContainer group) {
        assert !screensByName.containsKey(group.getName());
        screensByName.put(group.getName(), group);
        group.onCreate(context);
        for (int i = 0; i < group.getPanels().size(); i++) {
            addWindow((HudScreen)group.getPanels().get(i));
        }
    }
    
    /**
     * Names with no registered window and windows that are not visible are skipped.
     */
    public void resize(int width, int height) {
        for (int i = 0; i < windowNames.length; i++) {
            HudScreen window = (HudScreen)windowsByName.get(windowNames[i]);
            if (window != null && window.isVisible()) {
                window.resize(width, height);
            }
        }
    }
    
    public void dispose() {
        SafeFileSystem services = context.getServices();
        services.deleteNode("/elmeno/manager/hud_manager", true, true);
        // Callers must remove every screen and window first, and these assertions check that only
        // when assertions are enabled.
        assert windowList.isEmpty();
        assert screensByName.isEmpty();
    }
    
    /**
     * Looks up the stored group by the argument's name, so an unknown name throws
     * NullPointerException. Panels are taken from the end of its list, onRender is called on each,
     * and the list ends empty.
     */
    public void removeScreen(PanelContainer group) {
        ArrayList panels = ((PanelContainer)screensByName.get(group.getName())).getPanels();
        assert panels != null;
        while (!panels.isEmpty()) {
            HudScreen console = (HudScreen)panels.remove(panels.size() - 1);
            console.onRender();
        }
        screensByName.remove(group.getName());
    }
    
    public void setScreenVisible(String string, boolean bool) {
        PanelContainer group = (PanelContainer)screensByName.get(string);
        // An unknown screen name is ignored.
        if (group != null) {
            group.setEnabled(bool);
        }
    }
    
    public HudScreen getWindow(String string) {
        // With assertions disabled, an unknown name returns null.
        HudScreen window = (HudScreen)windowsByName.get(string);
        assert window != null : String.valueOf(String.valueOf((new StringBuffer("Unknown window '")).append(string).append("'")));
        return window;
    }
    
    public boolean hasWindow(String string) {
        return windowsByName.containsKey(string);
    }
    
    public boolean isEmpty() {
        return windowsByName.isEmpty();
    }
    
    /**
     * Registers the window under its HUD name, records ShipStatusPanel instances as dialogs, then
     * calls onUpdate on it.
     */
    public void addWindow(HudScreen window) {
        assert !windowsByName.containsKey(window.getHudName()) : String.valueOf(String.valueOf((new StringBuffer("Window '")).append(window.getHudName()).append("' already added.")));
        
        windowsByName.put(window.getHudName(), window);
        windowList.add(window);
        if (window instanceof ShipStatusPanel) {
            dialogNames.add(window.getHudName());
        }
        window.onUpdate();
    }
    
    public void setInputHandler(InputController handler) {
        assert handler != null;
        // Only one handler is active at a time, so the old one is stopped before the new one
        // starts; passing the current handler again stops it and starts it again.
        if (inputHandler != null) {
            inputHandler.stop();
        }
        inputHandler = handler;
        inputHandler.start();
    }
    
    public void removeInputHandler(InputController handler) {
        assert handler != null;
        // A handler that is not the current one is ignored, so it cannot stop the handler that
        // replaced it.
        if (handler == inputHandler) {
            inputHandler.stop();
            inputHandler = null;
        }
    }
    
    public void removeWindow(HudScreen window) {
        // Unregistered names leave all three collections unchanged.
        if (windowsByName.containsKey(window.getHudName())) {
            windowsByName.remove(window.getHudName());
            windowList.remove(window);
            dialogNames.remove(window.getHudName());
        }
    }
    
    public void setFocus(HudScreen window) {
        if (window == focusedWindow) {
            return;
        }
        // Windows that are not dialogs leave focus as it is.
        if (window.getHudName() != null && dialogNames.contains(window.getHudName())) {
            if (focusedWindow != null) {
                focusedWindow.setVisible(false);
            }
            focusedWindow = window;
        }
    }
    
    public FloatRect getRectangle(String string) {
        FloatRect rect = (FloatRect)rectangles.get(string);
        assert rect != null : String.valueOf(String.valueOf((new StringBuffer("Rectangle '")).append(string).append("' not found.")));
        
        return rect;
    }
    
    /**
     * Each file is read as a series of tags of the form area shape=... alt=... coords=...
     * href=..., and only the coords and the href name are kept.
     */
    private void loadRectangles(String string) {
        InputStreamReader reader = new InputStreamReader(DataArchive.openStream(context, string));
        StreamTokenizer tokenizer = new StreamTokenizer(reader);
        
        try {
            tokenizer.nextToken();
            // -1 is StreamTokenizer.TT_EOF. Each pass reads one whole tag, and the nextToken at
            // its end reads either the next tag's '<' or the end of the file.
            while (tokenizer.ttype != -1) {
                assert tokenizer.ttype == 60 : String.valueOf(String.valueOf((new StringBuffer("Bad char token : '")).append((char)tokenizer.ttype).append("' instead of '<'")));
                expectWord(tokenizer, "area");
                expectWord(tokenizer, "shape");
                expectChar(tokenizer, '=');
                // The shape value is read and discarded, as is the alt value below.
                readWord(tokenizer);
                expectWord(tokenizer, "alt");
                expectChar(tokenizer, '=');
                readWord(tokenizer);
                expectWord(tokenizer, "coords");
                expectChar(tokenizer, '=');
                String str = readWord(tokenizer);
                // Coords must be four comma-separated integers in one token.
                StringTokenizer coordTokenizer = new StringTokenizer(str, ",");
                assert coordTokenizer.countTokens() == 4 : "4 numbers expected.";
                float left = Integer.parseInt(coordTokenizer.nextToken());
                float top = Integer.parseInt(coordTokenizer.nextToken());
                // Right and bottom are inclusive, so coords 10,20,109,69 give left 10, top 20,
                // width 109-10+1 = 100 and height 69-20+1 = 50.
                float width = Integer.parseInt(coordTokenizer.nextToken()) - left + 1;
                float height = Integer.parseInt(coordTokenizer.nextToken()) - top + 1;
                expectWord(tokenizer, "href");
                expectChar(tokenizer, '=');
                String rectName = readWord(tokenizer);
                assert !rectangles.containsKey(rectName) : String.valueOf(String.valueOf((new StringBuffer("Rectangle '")).append(rectName).append("' already added.")));
                rectangles.put(rectName, new FloatRect(left, top, width, height));
                expectChar(tokenizer, '>');
                tokenizer.nextToken();
            }
            reader.close();
        }
        catch (IOException ex) {
            // A read error surfaces only as an assertion error; with assertions disabled, the
            // rectangles parsed so far are kept and the rest of the file is skipped.
            assert false : String.valueOf(String.valueOf((new StringBuffer("Unable to read file ")).append(string).append(" : ").append(ex)));
        }
    }
    
    private void expectChar(StreamTokenizer tokenizer, char c) throws IOException {
        tokenizer.nextToken();
        assert tokenizer.ttype == c : String.valueOf(String.valueOf((new StringBuffer("Bad char token : '")).append((char)tokenizer.ttype).append("' instead of '").append(c).append("'")));
    }
    
    private void expectWord(StreamTokenizer tokenizer, String string) throws IOException {
        tokenizer.nextToken();
        // -3 is StreamTokenizer.TT_WORD.
        assert tokenizer.ttype == -3;
        assert tokenizer.sval.equals(string) : String.valueOf(String.valueOf((new StringBuffer("Bad string token : '")).append(tokenizer.sval).append("' instead of '").append(string).append("'")));
    }
    
    /**
     * Takes the next token's string value, which covers plain words and quoted strings alike.
     */
    private String readWord(StreamTokenizer tokenizer) throws IOException {
        tokenizer.nextToken();
        assert tokenizer.sval != null;
        return tokenizer.sval;
    }
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * same message.
     */
    public static Class loadClass(String string) {
        try {
            return Class.forName(string);
        }
        catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }
    
}
