/*
 * Drives a dust-scatter effect from the velocity of a physical body. onInitScripts must run before
 * render: it runs the dust script, looks up the dust/mesh node, allocates the speed vector and
 * takes the body from the RigidBodyResetProperty held in the supplied properties. Each render then
 * copies that body's velocity into the scatter's speed and queues the actor node, and onRelease
 * disposes the speed vector.
 */
package unnamed;

import n4java.Matrix44;
import n4java.NDustScatter;
import n4java.Vector3;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Vector3D;

public class DustEnvironment extends AbstractPropertyNode {
    private String label;
    private Matrix44 transform;
    private PhysicalBody body;
    private Vector3 offset;
    private NDustScatter dustScatter;
    private static Vector3D scratchVector = new Vector3D();

    public DustEnvironment(VfsManager vfsManager, PropertySupplier supplier) {
        super(vfsManager, supplier, null);
    }

    public void onInitScripts() {
        scriptServer.runScript("data/scripts/environment/dust.tcl");
        // The script must run first because this lookup expects the node the script sets up; the
        // null check only fires with assertions enabled.
        this.dustScatter = NDustScatter.cast(kernel.lookup("dust/mesh"));
        if (!assertionsDisabled && this.dustScatter==null) {
            throw new AssertionError();
        }
        this.offset = new Vector3();
        this.body = ((RigidBodyResetProperty)properties.getProperty(cachedClass2 == null ? DustEnvironment.cachedClass2 = DustEnvironment.loadClass("unnamed.RigidBodyResetProperty") : cachedClass2)).getPrimary();
    }

    public void render(SceneRenderer renderer) {
        // The scratch vector is static, so every instance writes its velocity into the same object
        // before copying it out.
        this.body.getVelocity(scratchVector);
        this.offset.set(scratchVector.xComponent, scratchVector.yComponent, scratchVector.zComponent);
        this.dustScatter.setSpeed(this.offset);
        renderer.addNode(this.actorNode);
    }

    public void onRelease() {
        // offset stays null if onInitScripts never ran, so release must tolerate that case.
        if (this.offset != null) {
            this.offset.dispose();
        }
    }

    public void load() {
    }

    public void unload() {
    }

    private static final boolean assertionsDisabled = !(DustEnvironment.cachedClass == null ? DustEnvironment.cachedClass = DustEnvironment.loadClass("unnamed.DustEnvironment") : DustEnvironment.cachedClass).desiredAssertionStatus();
    public static Class cachedClass;
    public static Class cachedClass2;

    public static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
