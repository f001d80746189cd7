/*
 * Role that relays Boolean messages and turns Boolean events into a kill request on a linked
 * consumer. getInterfaceList registers a required supplier endpoint, and that endpoint's onLinked
 * stores the peer as killerConsumer. Linking must therefore happen before handleEvent receives a
 * Boolean, because triggerKill reads killerConsumer. onInit reads player_id, the one parameter
 * getParameterList declares.
 */
package elmeno.role.application;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.VfsManager;
import unnamed.RoleInterfaceFinder;

import elmeno.role.InterfaceFinder;
import elmeno.role.ParameterManager;
import elmeno.role.Role;
import elmeno.role.RoleInterface;
import elmeno.role.RoleInterfaceGroup;
import elmeno.role.RoleMessage;
import elmeno.role.SelfInterfaceLinker;
import elmeno.role.application.interf.KillerConsumer;
import elmeno.role.application.interf.KillerSupplier;

public abstract class AmmoProducer extends Role {

    public AmmoProducer(VfsManager rmanager) {
        super(rmanager);
    }

    private static final String PLAYER_ID_KEY = "player_id";
    private String playerId;
    private KillerConsumer killerConsumer;
    private String nickname;

    public String getNickname() {
        return nickname;
    }
    /**
     * Drains the whole queue on each call. Boolean payloads are sent again through sendFromSelf,
     * and every other message is dropped.
     */
    public void onUpdate() {
        for (; !isMessageQueueEmpty(); ) {
            RoleMessage rolemessage = nextMessage();
            if (rolemessage.getPayload() instanceof Boolean) {
                sendFromSelf(rolemessage.getPayload(), true);
            }
        }
    }

    public void handleEvent(Object obj) {
        if (obj instanceof Boolean) {
            triggerKill();
        }
    }

    public void onInit() {
        getParameterManager().initialize();
        playerId = getString("player_id");
    }

    /**
     * Declares only player_id, the key onInit reads right after initialize.
     */
    public ParameterManager.ParameterList getParameterList() {
        ParameterManager.ParameterList parametermanager$parameterlist = new ParameterManager.ParameterList() {
        };
        parametermanager$parameterlist.addString("player_id", "player id");
        return parametermanager$parameterlist;
    }

    public final GlobalStateList getGlobalStateList() {
        return new GlobalStateList();
    }

    /**
     * Registers the required KillerSupplier endpoint, then lets subclasses add more through
     * attachInterfaces before returning the list.
     */
    public final RoleInterfaceList getInterfaceList() {
        RoleInterfaceList obj = new RoleInterfaceList();
        obj.addRequiredInterface(killerSupplierClass == null ? (killerSupplierClass = loadClass("elmeno.role.application.interf.KillerSupplier"))
                : killerSupplierClass, null, new _KillerSupplierInterface(), new RoleInterfaceFinder(), -1, -1);
        attachInterfaces(obj);
        return obj;
    }

    /**
     * Handles only the nickname key. Its value is cast to String, and with assertions on a null
     * value fails.
     */
    public void handleParameter(String s, Object obj) {
        if (s.equals("nickname")) {
            nickname = (String)obj;
            if (!RoleinDisable && nickname == null) {
                throw new AssertionError();
            }
        }
    }

    // Hook for subclasses to declare further interfaces.
    protected void attachInterfaces(RoleInterfaceList rolerinterfacelist) {
    }

    public String getPlayerId() {
        return playerId;
    }

    private void triggerKill() {
        killerConsumer.kill();
    }

    public static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Static setter the inner endpoint uses to store the consumer; it returns the same consumer it
     * stores.
     */
    public static KillerConsumer bindKillerConsumer(AmmoProducer ammoTarget, KillerConsumer killerconsumer) {
        ammoTarget.killerConsumer = killerconsumer;
        return killerconsumer;
    }

    private static final boolean RoleinDisable;

    private class _KillerSupplierInterface extends RoleInterface implements KillerSupplier {

        /**
         * Accepts any peer endpoint and any index.
         */
        public boolean canLink(RoleInterface roleinterface, int i) {
            return true;
        }

        /**
         * The second argument is the peer that RoleInterface.connect passes in, so it must
         * implement KillerConsumer or the cast fails.
         */
        public void onLinked(RoleInterface roleinterface, RoleInterface roleinterface1) {
            bindKillerConsumer(owner, (KillerConsumer) roleinterface1);
        }

        private final AmmoProducer owner = AmmoProducer.this;

    }

    static {
        // Set when the class loads; true when assertions are off for this class, which skips the
        // nickname check.
        RoleinDisable = !(AmmoProducer.ammoProducerClass == null ? (AmmoProducer.ammoProducerClass = loadClass("elmeno.role.application.AmmoProducer")) : AmmoProducer.ammoProducerClass).desiredAssertionStatus();
    }

    public static Class ammoProducerClass;
    public static Class killerSupplierClass;

}
