/*
 * Keeps reference-counted HUD windows and text bubbles, keyed by type and instance, and draws them
 * inside the parent HUD screen's rectangle. acquireWindow and acquirePanel build an element on the
 * first request and return the same one on later requests. The matching release calls detach the
 * element and drop it once its count reaches zero. Each frame, prepareScene narrows the viewport
 * to the parent screen and sets a frustum unless a callback takes over. drawScene then attaches
 * every cached element, and afterRender restores the full-view viewport saved by resize or
 * prepareScene.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import n4java.Matrix44;

/**
* Represents a HUD windowing scene attached to a HudScreen.
* It caches the windows and panels of the scene and draws them.
*/
public class HudWindowScene extends SceneRenderer
{
    // shared counter
    private static int instanceCount = 0;

    // the parent hud screen
    private HudScreen parentScene;

    /**
     * When set, this replaces the frustum setup in prepareScene and receives the transform in
     * resetTransform.
     */
    private ViewportRenderer callback;

    // caches for the windows
    private HashMap windowHandles = new HashMap();
    /**
     * Holds the same panels as windowHandles in creation order, so drawScene can walk them by
     * index.
     */
    private ArrayList windowList = new ArrayList();

    // caches for the panels
    private HashMap panelHandles = new HashMap();
    private ArrayList panelList = new ArrayList();

    // should the hud be centered instead of being located in upper left corner
    private boolean centered = false;

    // viewport attributes
    private int viewWidth;
    /**
     * This is the full view size that afterRender restores; each prepareScene call overwrites it.
     */
    private int viewHeight;

    // basic window object handler
    private class Handle
    {
        private HudQuadPanel panel;
        /**
         * Counts outstanding acquire calls; the owning scene drops the panel when this returns to
         * zero.
         */
        private int count = 0;

        public Handle(HudQuadPanel win)
        {
            panel = win;
        }

        public void acquire()
        {
            ++count;
        }

        public void release()
        {
            --count;
        }

        public int getCount()
        {
            return count;
        }

        public HudQuadPanel getPanel()
        {
            return panel;
        }
    }


    public HudWindowScene(VfsManager baseContext, HudScreen parentScene)
    {
        // The static counter gives each instance a distinct name, e.g. "HUD_window_scene0" for the
        // first and "HUD_window_scene1" for the next.
        super(baseContext, "HUD_window_scene" + (instanceCount++));
        this.parentScene = parentScene;
    }


    public void onEnter()
    {
        super.onEnter();
        notifyChanged(false);
    }


    /**
    * Sets an object that takes over the viewport setup and receives the
    * matrix when the transform is reset.
    */
    public void setCallback(ViewportRenderer callback)
    {
        this.callback = callback;
    }


    public float getLodDistance()
    {
        return 0.0f;
    }


    /**
    * Takes the new size of the whole view, the viewport put back after the hud is drawn.
    */
    public void resize(int viewWidth, int viewHeight)
    {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }


    public void enableCentering()
    {
        centered = true;
    }


    public HudQuadPanel acquireWindow(String type, String instance)
    {
        // The key joins type and instance with a dash, so type "a-b" with instance "c" and type
        // "a" with instance "b-c" both give "a-b-c" and share one window.
        String signature = type + "-" + instance;

        Handle handle = (Handle)windowHandles.get(signature);
        if (handle == null)
        {
            HudQuadPanel panel = new HudQuadPanel(getGame(), type, instance);

            handle = new Handle(panel);
            windowHandles.put(signature, handle);
            windowList.add(panel);
        }
        // The count also rises when the window already existed, so every acquire needs its own
        // matching release.
        handle.acquire();

        return handle.getPanel();
    }


    public void releaseWindow(String type, String instance)
    {
        String signature = type + "-" + instance;

        Handle handle = (Handle)windowHandles.get(signature);

        // With assertions disabled, a key that was never acquired fails on the next line with a
        // NullPointerException.
        assert(handle != null);

        handle.release();

        // At zero the window is detached and removed from both caches, so a later acquire with the
        // same key builds a new panel.
        if (handle.getCount() == 0)
        {
            handle.getPanel().detachNode();
            windowHandles.remove(signature);
            windowList.remove(handle.getPanel());
        }
    }


    private class PanelHandle
    {
        private StringBubbleHud bubble;
        private int count = 0;

        public PanelHandle(StringBubbleHud bubble)
        {
            this.bubble = bubble;
        }

        public void acquire()
        {
            ++count;
        }

        public void release()
        {
            --count;
        }

        public int getCount()
        {
            return count;
        }

        public StringBubbleHud getBubble()
        {
            return bubble;
        }
    }


    /**
     * This uses the same reference counting as acquireWindow, but bubbles live in separate caches,
     * so a window and a bubble with equal type and instance do not collide.
     */
    public StringBubbleHud acquirePanel(String type, String instance)
    {
        String signature = type + "-" + instance;

        PanelHandle handle = (PanelHandle)panelHandles.get(signature);
        if (handle == null)
        {
            StringBubbleHud panel = new StringBubbleHud(getGame(), type, instance);

            handle = new PanelHandle(panel);
            panelHandles.put(signature, handle);
            panelList.add(panel);
        }
        handle.acquire();

        return handle.getBubble();
    }


    public void releasePanel(String type, String instance)
    {
        String signature = type + "-" + instance;

        PanelHandle handle = (PanelHandle)panelHandles.get(signature);

        assert(handle != null);

        handle.release();

        // At zero the bubble is detached and leaves both caches, as in releaseWindow.
        if (handle.getCount() == 0)
        {
            handle.getBubble().detachNode();
            panelHandles.remove(signature);
            panelList.remove(handle.getBubble());
        }
    }


    public void initScene()
    {
    }


    public void releaseScene()
    {
        // the controller for this scene should have cleared the cache
        assert(windowHandles.isEmpty());
        // These hold only if every acquire was matched by a release before the scene is released.
        assert(windowList.isEmpty());
        assert(panelHandles.isEmpty());
        assert(panelList.isEmpty());
    }


    public void prepareScene(int viewWidth, int viewHeight, Matrix44 viewSettings)
    {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        // The parent's float position and size are truncated to int, e.g. a width of 199.7 becomes
        // 199.
        gfxServer.setViewport((int)parentScene.getPosX(), (int)parentScene.getPosY(),
                                            (int)parentScene.getWidth(), (int)parentScene.getHeight());

        float width = parentScene.getWidth();
        float height = parentScene.getHeight();

        if (callback != null)
        {
            callback.renderViewport(this,
                                    parentScene.getWidth(),
                                    parentScene.getHeight());

            // Returning here skips setFrustum, so the callback alone sets up the projection.
            return;
        }

        // When centered, the origin sits mid-screen: a 200x100 screen gives x from -100 to 100 and
        // y from -50 to 50. Otherwise x runs from 0 to width, and the vertical bounds come height
        // first, then 0.
        if (centered)
            setFrustum(-width / 2.0f, width / 2.0f, -height / 2.0f, height / 2.0f, -100.0f, 100.0f);
        else
            setFrustum(0.0f, width, height, 0.0f, -100.0f, 100.0f);
    }


    public void resetTransform()
    {
        if (callback != null)
        {
            // Without a callback, nothing happens here and transform is left as it is.
            callback.renderMatrix(transform);
        }
    }


    public void afterRender()
    {
        super.afterRender();

        // This undoes the narrowing done in prepareScene, so later drawing uses the whole view
        // again.
        gfxServer.setViewport(0, 0, viewWidth, viewHeight);
    }


    public void drawScene(int viewWidth, int viewHeight, Matrix44 viewSettings)
    {
        // The parent screen is initialised on every draw, before any element is attached.
        parentScene.init();

        // Every live window is attached on each draw, in creation order; bubbles follow after all
        // windows.
        for(int i = 0 ; i < windowList.size() ; i++)
        {
            HudQuadPanel panel = (HudQuadPanel)windowList.get(i);
            panel.attachTo(this);
        }

        for(int i = 0 ; i < panelList.size() ; i++)
        {
            StringBubbleHud panel = (StringBubbleHud)panelList.get(i);
            panel.attachTo(this);
        }
    }
}
