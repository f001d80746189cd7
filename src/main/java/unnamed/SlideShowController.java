/*
 * Plays a tutorial slide show loaded from an XML file and steps through the slides on input
 * presses. start loads the document, and activate shows the slide window at slide 0 and installs
 * this controller's input handler. update must then be called repeatedly. Each step arms a
 * 0.6-second timer; presses are ignored while it is pending, and update applies the new slide once
 * it expires. After stepping past the last slide, update removes the input handler and calls
 * refresh on the listener given to activate.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;

public class SlideShowController {

    private VfsManager context;
    private InputController hudListener;
    private Refreshable slideShowListener;
    private SlideshowDocument slideShowSequence;
    
    /**
     * Holds -1 until activate runs. start asserts this value, so with assertions enabled start
     * must come before the first activate.
     */
    private int currentSlide = -1;
    private TimeServer timeSource;
    /**
     * Seconds at which a pending slide change takes effect, or -1 when no change is pending; the
     * guards test for a value above zero.
     */
    private double slideTimer = -1;
    private SlideShowWindow slideShowWindow;
    private boolean slideShowFinished;
    private boolean slideShowRunning = false;

    public SlideShowController(VfsManager vfsManager) {
        context = vfsManager;
        hudListener = new InputController(vfsManager);
        // Codes 18 and 14 step back and codes 20 and 15 step forward, each acting only on the
        // press, when the value turns true.
        hudListener.registerHandler(18, new BooleanListener() {
            public void onChanged(boolean newValue) {
                if (newValue) {
                    rewindSlide();
                }
            }
        });
        hudListener.registerHandler(14, new BooleanListener() {
            public void onChanged(boolean newValue) {
                if (newValue) {
                    rewindSlide();
                }
            }
        });
        hudListener.registerHandler(20, new BooleanListener() {
            public void onChanged(boolean newValue) {
                if (newValue) {
                    advanceSlide();
                }
            }
        });
        hudListener.registerHandler(15, new BooleanListener() {
            public void onChanged(boolean newValue) {
                if (newValue) {
                    advanceSlide();
                }
            }
        });
    }

    public void start(String scriptId, HashMap inputParameters) {
        assert currentSlide == -1;
        
        slideShowSequence = new SlideshowDocument();
        
        SafeFileSystem fileSystem = context.getServices();
        
        String assignBase = (String) fileSystem.getNodeValue("/share/assign/base_directory");
        // The script id is resolved as a file name under data/tutorials in the configured base
        // directory.
        File slideShowFile = new File(assignBase + "/data/tutorials/" + scriptId);
        
        // The time source is set only here, so update and both step methods depend on start having
        // run first.
        this.timeSource = (TimeServer) fileSystem.getNodeValue("/sys/servers/time");
        
        try {
            XmlNodeNavigator reader = new XmlNodeNavigator(true);
            TagReplacer parser = new TagReplacer(inputParameters);
            reader.load(slideShowFile, true);
            // The TagReplacer fills placeholders from inputParameters while the document loads.
            // Any exception from loading or parsing is rethrown unchecked, with the file path in
            // the message.
            slideShowSequence.load(reader, parser);
        } catch (Exception e) {
            throw new RuntimeException("Slide show exception '"+slideShowFile+"'", e);
        }
    }

    public void activate(Refreshable thisRefreshable) {
        this.slideShowListener = thisRefreshable;
        this.currentSlide = 0;
        this.slideTimer = -1;
        slideShowFinished = false;
        
        HudManager hudManager = (HudManager) context.getServices().getNodeValue("/elmeno/manager/hud_manager");
        slideShowWindow = (SlideShowWindow) hudManager.getWindow("slide_show_window");
        
        slideShowWindow.setCondition(slideShowSequence);
        slideShowWindow.setVisible(true);
        slideShowWindow.setSlideIndex(0);
        
        hudManager.setInputHandler(hudListener);
        
        currentSlide = 0;
        slideShowRunning = true;
    }

    public void update() {
        // A set running flag is cleared on the next update and the window's hide is called.
        // activate sets this flag, and so does each slide change applied below.
        if (slideShowRunning) {
            slideShowRunning = false;
            slideShowWindow.hide();
        }
        if (slideTimer > 0 && slideTimer < timeSource.getTotalSeconds()) {
            slideTimer = -1;
            if (slideShowFinished) {
                // After the end has been reached, input goes back to the HUD's other handlers, the
                // slide index returns to 0, and the listener is told to refresh.
                HudManager hudManager = (HudManager) context.getServices().getNodeValue("/elmeno/manager/hud_manager");
                hudManager.removeInputHandler(hudListener);
                currentSlide = 0;
                slideShowListener.refresh();
            } else {
                slideShowWindow.setSlideIndex(currentSlide);
                slideShowRunning = true;
            }
        }
    }

    public void onHide() {
        
    }
    
    private void rewindSlide() {
        if (slideShowFinished) {
            return;
        }
        // Nothing happens after the end, while a change is pending, or on the first slide.
        if (slideTimer > 0 || currentSlide == 0) {
            return;
        }
        slideTimer = timeSource.getTotalSeconds() + 0.6f;
        --currentSlide;
        slideShowWindow.setEndReached(false);
    }

    private void advanceSlide() {
        if (slideShowFinished) {
            return;
        }
        if (slideTimer > 0) {
            return;
        }
        // Example with 3 slides: on slide 2 a press marks the show finished and moves to 3. About
        // 0.6 s later, update ends the show instead of showing slide 3.
        if (currentSlide == slideShowSequence.getSlideCount() - 1) {
            slideShowFinished = true;
        }
        slideTimer = timeSource.getTotalSeconds() + 0.6f;
        ++currentSlide;
        slideShowWindow.setEndReached(slideShowFinished);
    }
}
