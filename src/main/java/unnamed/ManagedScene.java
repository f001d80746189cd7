/*
 * Base of game states that use a property supplier and register an image, GUI elements and a view
 * with the managers in the services tree. The state starts the first time isComplete finds the
 * supplier ready. From then on runFrame calls the enter, tick and leave hooks as the builder
 * manager reports each phase. releaseResources unregisters everything that was registered.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import elmeno.role.PropertySupplier;

public abstract class ManagedScene extends ManagedState {
    protected PropertySupplier supplier;
    private PropertySupplierHolder currentImage = null;
    private ViewController currentView;
    private ArrayList guiElements = new ArrayList();
    private boolean started = false;
    /**
     * True when assertions are off for this class, so the check in isComplete runs only when
     * assertions are enabled.
     */
    private static final boolean assertionsDisabled = !(ManagedScene.classRef == null ? (ManagedScene.classRef = classForName("unnamed.ManagedScene")) : ManagedScene.classRef).desiredAssertionStatus();
    /**
     * Filled on first use by classForName.
     */
    public static Class classRef;

    public ManagedScene(VfsManager context, PropertySupplier supplier) {
        super(context);
        this.supplier = supplier;
    }

    public boolean isComplete() {
        // With assertions enabled, a call after the state has started throws.
        if(!assertionsDisabled && started) {
            throw new AssertionError();
        } else {
            // Until the supplier is ready it returns false and runs nothing, so the caller keeps
            // polling.
            if(supplier.isReady()) {
                onPause();
                runFrame();
                started = true;
                return true;
            } else {
                return false;
            }
        }
    }

    public abstract void onEnter2();

    public abstract void onLeave();

    public abstract void onTick();

    public void setImage(PropertySupplierHolder image) {
        ((ImageManager)getContext().getServices().getNodeValue("/elmeno/manager/image_manager")).addElement(image);
        currentImage = image;
    }

    public void addGuiElement(PropertySupplierHolder element) {
        ((GuiManagerAgent)getContext().getServices().getNodeValue("/elmeno/manager/gui_manager")).addElement(element);
        guiElements.add(element);
    }

    public void setView(ViewController view) {
        ((ViewManager)getContext().getServices().getNodeValue("/elmeno/manager/view_manager")).setView(view);
        currentView = view;
    }

    /**
     * The base class releases its resources first, then each registration is undone and its field
     * cleared.
     */
    public void releaseResources() {
        super.releaseResources();
        SafeFileSystem services = getContext().getServices();
        if(currentImage != null) {
            ((ImageManager)services.getNodeValue("/elmeno/manager/image_manager")).removeElement(currentImage);
            currentImage = null;
        }

        if(!guiElements.isEmpty()) {
            ElementManager elementManager = (GuiManagerAgent)services.getNodeValue("/elmeno/manager/gui_manager");
            Iterator iterator = guiElements.iterator();
            while(iterator.hasNext()) {
                elementManager.removeElement((PropertySupplierHolder)iterator.next());
                // Emptying the list as it goes means a later release finds no GUI elements left to
                // remove.
                iterator.remove();
            }
        }

        if(currentView != null) {
            ((ViewManager)services.getNodeValue("/elmeno/manager/view_manager")).setView((ViewController)null);
            currentView = null;
        }
    }

    protected void runFrame() {
        // The enter hook runs before the base frame, and the leave hook runs after it.
        if(builderManager.isEntering()) {
            onEnter2();
        }

        super.runFrame();
        // The tick hook is skipped while the supplier is not alive, even in the ticking phase.
        if(supplier.isAlive() && builderManager.isTicking()) {
            onTick();
        }

        if(builderManager.isLeaving()) {
            onLeave();
        }
    }

    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            // A missing class is rethrown as an Error, which the static initializer can raise
            // without a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
