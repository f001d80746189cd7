package elmeno.role.application;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.VfsManager;
import unnamed.ComponentInterfaceFinder;

import elmeno.role.InterfaceFinder;
import elmeno.role.ParameterManager$ParameterList;
import elmeno.role.Role;
import elmeno.role.Role$GlobalStateList;
import elmeno.role.Role$RoleInterfaceList;
import elmeno.role.Role$RoleParameterList;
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
    public void onUpdate() {
        for (; !hasNoMessages(); ) {
            RoleMessage rolemessage = pollMessage();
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
        getContext().initialize();
        playerId = getString("player_id");
    }

    public Role$RoleParameterList getParameterList() {
        ParameterManager$ParameterList parametermanager$parameterlist = new ParameterManager$ParameterList() {
        };
        parametermanager$parameterlist.addString("player_id", "player id");
        return parametermanager$parameterlist;
    }

    public final Role$GlobalStateList getGlobalStateList() {
        return new Role$GlobalStateList() {

            public void put(String s, Object obj) {
                if (!RoleinDisable && states.containsKey(s)) {
                    throw new AssertionError();
                } else {
                    states.put(s, obj);
                    return;
                }
            }

            public HashMap getStates() {
                return states;
            }

            private HashMap states = new HashMap();

            private static final boolean RoleinDisable;

            static {
                RoleinDisable = !(Role.roleClass == null ? (Role.roleClass = Role.classForName("elmeno.role.Role")) : Role.roleClass).desiredAssertionStatus();
            }

        };
    }

    public final Role$RoleInterfaceList getInterfaceList() {
        Role$RoleInterfaceList obj = new Role$RoleInterfaceList() {

            public void addSelfLink(Class class1, Class aclass[], RoleInterface roleinterface, InterfaceFinder interfacefinder, int i,
                    int j) {
                if (!RoleinDisable && interfacefinder == null) {
                    throw new AssertionError("Automatic links need an not null InterfaceFinder.");
                }
                RoleInterface roleinterface1 = createGroup(class1, true, 1, aclass, roleinterface).instantiate(i);
                if (!RoleinDisable && roleinterface1 == null) {
                    throw new AssertionError();
                } else {
                    role.getComponent().getActor().addLinker(new SelfInterfaceLinker(roleinterface1, j, interfacefinder));
                    return;
                }
            }

            public void addGroup(Class class1, boolean flag, int i, Class aclass[], RoleInterface roleinterface) {
                createGroup(class1, flag, i, aclass, roleinterface);
            }

            public HashMap getGroupsByName() {
                return groupsByName;
            }

            private RoleInterfaceGroup createGroup(Class class1, boolean flag, int i, Class aclass[], RoleInterface roleinterface) {
                Role.assertInstanceOf(role, class1, roleinterface);
                String s = class1.getName();
                ArrayList arraylist = (ArrayList)groupsByName.get(s);
                if (arraylist == null) {
                    arraylist = new ArrayList();
                    groupsByName.put(s, arraylist);
                }
                RoleInterfaceGroup roleinterfacegroup = new RoleInterfaceGroup(class1, flag, i, aclass, roleinterface, role.getComponent(),
                        role.getSelf(), arraylist.size());
                arraylist.add(roleinterfacegroup);
                return roleinterfacegroup;
            }

            private HashMap groupsByName;

            private static final boolean RoleinDisable;
            private final Role role = AmmoProducer.this;

            static {
                RoleinDisable = !(Role.roleClass == null ? (Role.roleClass = Role.classForName("elmeno.role.Role")) : Role.roleClass).desiredAssertionStatus();
            }

            {
                groupsByName = new HashMap();
            }
        };
        obj.addSelfLink(killerSupplierClass == null ? (killerSupplierClass = loadClass("elmeno.role.application.interf.KillerSupplier"))
                : killerSupplierClass, null, new _KillerSupplierInterface(), new ComponentInterfaceFinder(), -1, -1);
        addInterfaces(obj);
        return obj;
    }

    public void handleParameter(String s, Object obj) {
        if (s.equals("nickname")) {
            nickname = (String)obj;
            if (!RoleinDisable && nickname == null) {
                throw new AssertionError();
            }
        }
    }

    // Hook for subclasses to declare further interfaces.
    protected void addInterfaces(Role$RoleInterfaceList rolerinterfacelist) {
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

    public static KillerConsumer bindKillerConsumer(AmmoProducer ammoTarget, KillerConsumer killerconsumer) {
        ammoTarget.killerConsumer = killerconsumer;
        return killerconsumer;
    }

    private static final boolean RoleinDisable;

    private class _KillerSupplierInterface extends RoleInterface implements KillerSupplier {

        public boolean canLink(RoleInterface roleinterface, int i) {
            return true;
        }

        public void onLinked(RoleInterface roleinterface, RoleInterface roleinterface1) {
            bindKillerConsumer(owner, (KillerConsumer) roleinterface1);
        }

        private final AmmoProducer owner = AmmoProducer.this;

    }

    static {
        RoleinDisable = !(AmmoProducer.ammoProducerClass == null ? (AmmoProducer.ammoProducerClass = loadClass("elmeno.role.application.AmmoProducer")) : AmmoProducer.ammoProducerClass).desiredAssertionStatus();
    }

    public static Class ammoProducerClass;
    public static Class killerSupplierClass;

}
