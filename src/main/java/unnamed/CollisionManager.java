/*
 * Keeps every Behaviour object of the game, a subset that is updated each frame, and named groups
 * of members, and runs the collision server on their behalf. The constructor registers the manager
 * at MANAGER_PATH in the node tree, looks up the collide and graphics servers, creates the
 * primitive server and sets up the collision tables once. Each frame, update calls onUpdate on the
 * updating objects and then runs collision on the default context, while draw visualizes that
 * context. shutdown expects all objects, groups and updating entries to be removed first, then
 * deletes the node it registered.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import n4java.NCollideContext;
import n4java.NCollideServer;
import n4java.NGfxServer;
import n4java.NKernelServer;
import n4java.NPrimitiveServer;

// Manager that provides collision detection 
// between world objects and storage for objects
// of the game
public class CollisionManager {
    /**
     * Maps a group name to its ArrayList of members; a list is created on first add and dropped
     * when it empties, so getGroup returns null for a group with no members.
     */
    private HashMap groups = new HashMap();
    private ArrayList objects = new ArrayList();
    private ArrayList updatingObjects = new ArrayList();

    private VfsManager context;
	
    private NCollideContext collideContext;
    private NCollideServer collideServer;
	
    private NGfxServer gfxServer;

    private NPrimitiveServer primitiveServer;

    public NCollideContext getCollideContext() {
        return collideContext;
    }

    public NCollideServer getCollideServer() {
        return collideServer;
    }

    public CollisionManager(VfsManager context) {
        this.context = context;

        // Register this manager in the node tree
        SafeFileSystem vfs = context.getServices();
        // Registered under the same path that shutdown deletes.
        vfs.createNode(MANAGER_PATH, this);

        NKernelServer kernel = (NKernelServer)vfs.getNodeValue(KERNEL_PATH);
		
        collideServer = NCollideServer.cast(kernel.lookup("/sys/servers/collide"));
        assert collideServer != null;
        collideContext = collideServer.getDefaultContext();
        gfxServer = NGfxServer.cast(kernel.lookup("/sys/servers/gfx"));
        primitiveServer = NPrimitiveServer.cast(kernel.newNRoot("nprimitiveserver", "/sys/primitive"));
        // Runs last because it needs collideServer to be set.
        setupCollisions();
    }
	
    // Add an object to the managed objects
    public void addObject(Behaviour object) {
        // The object is given its controller, activated and started before it is stored; it is not
        // put on the updating list, which takes a separate setUpdating call.
        assert !objects.contains(object);
        object.setController(this);
        object.setActive(true);
        object.onStart();
        objects.add(object);
    }

    public void removeObject(Behaviour object) {
        assert objects.contains(object);
        // onStop runs before removal, and the object also leaves the updating list so update stops
        // calling it; group membership is left alone and needs removeFromGroup, or the shutdown
        // assertion on groups fails.
        object.onStop();
        objects.remove(object);
        if(updatingObjects.contains(object)) {
            updatingObjects.remove(object);
        }
    }
	
    public void addToGroup(String group, Behaviour object) {
        ArrayList list = (ArrayList)groups.get(group);
        if(list == null) {
            list = new ArrayList();
            groups.put(group, list);
        }

        // Duplicates are caught only by this assertion; with assertions off the same object can be
        // listed twice.
        assert !list.contains(object);
        list.add(object);
    }
	
    public void removeFromGroup(String group, Behaviour object) {
        ArrayList list = (ArrayList)groups.get(group);
        assert list != null;
        assert list.contains(object);
        list.remove(object);
        // Removing the last member drops the key, keeping the rule that stored lists are never
        // empty.
        if(list.isEmpty()) {
            groups.remove(group);
        }
    }
	
    public ArrayList getGroup(String group) {
        return (ArrayList)groups.get(group);
    }
	
    public boolean isEmpty() {
        return objects.isEmpty();
    }
	
    public void update() {
        // The size is read on every pass, so objects appended by an onUpdate call are also visited
        // in the same frame.
        for(int i = 0; i < updatingObjects.size(); i++) {
            Behaviour object = (Behaviour)updatingObjects.get(i);
            object.onUpdate();
        }
        // Collision runs after all updates, so it sees the positions moved in this frame.
        collideContext.collide();
    }
	
    public void shutdown() {
        assert isEmpty() : "Manager '" + MANAGER_NAME + NOT_EMPTY_TEXT;
        assert groups.isEmpty();
        assert updatingObjects.isEmpty();
        SafeFileSystem vfs = context.getServices();
        vfs.deleteNode(MANAGER_PATH, true, true);
    }
	
    public void draw() {
        collideContext.visualize(gfxServer, primitiveServer);
    }

    public void setUpdating(Behaviour object, boolean flag) {
        if(flag) {
            // The contains check keeps each object at most once, so repeated true calls never make
            // it update twice per frame.
            if(!updatingObjects.contains(object)) {
                updatingObjects.add(object);
            }
        }
        else {
            updatingObjects.remove(object);
        }
    }

    private void setupCollisions() {
        // Classes must all be declared inside this begin/end block before any collision type is
        // added.
        collideServer.beginCollClasses();
        for(int i = 0; i < groupNames.length; i++) {
            collideServer.addCollClass(groupNames[i]);
        }
        collideServer.endCollClasses();
    
        collideServer.beginCollTypes();
        // Every ordered pair of the 12 classes, each class with itself included, is first set to 0
        // (144 calls); the specific calls below then overwrite chosen pairs.
        for(int i = 0; i < groupNames.length; i++) {
            for(int j = 0; j < groupNames.length; j++) {
                collideServer.addCollType(groupNames[i], groupNames[j], 0);
            }
        }
    
        // 6 when the easy-shoot config flag is true, else 4; it is used only for the other/weapon
        // and weapon/mine pairs.
        int weaponEffect = (GameConfig.getBoolean(ConfigKeys.P_EASY_SHOOT_BOOL)?6:4);
        collideServer.addCollType("me", "other", 2);
        collideServer.addCollType("me", "gate", 2);
        collideServer.addCollType("me", "static", 2);
        collideServer.addCollType("me", "mine_effect", 1);
        collideServer.addCollType("other", "weapon", weaponEffect);
        collideServer.addCollType("other", "mine_effect", 1);
        collideServer.addCollType("other", "other", 2);
        collideServer.addCollType("other", "static", 2);
        collideServer.addCollType("other", "gate", 2);
        collideServer.addCollType("other_weapon", "static", 4);
        collideServer.addCollType("other_weapon", "other", 4);
        collideServer.addCollType("weapon", "mine", weaponEffect);
        collideServer.addCollType("weapon", "static", 4);
        collideServer.addCollType("weapon", "gate", 4);
        collideServer.addCollType("static", "mine", 2);

        collideServer.addCollType("gate_effect", "gate_crosser", 5);

        collideServer.addCollType("radar", "radar_target", 1);
	
        collideServer.endCollTypes();
    }

    private static final String MANAGER_NAME = "/elmeno/manager/collide_object_manager";

    private static final String MANAGER_PATH = "/elmeno/manager/collide_object_manager";

    private static final String KERNEL_PATH = "/sys/nebula/kernel";

    private static final String NOT_EMPTY_TEXT = "' is not empty.";

    /**
     * Adding a name here registers it as a collision class and gives it a 0 entry with every other
     * class.
     */
    private static final String[] groupNames = {
        "me",
        "other",
        "static",
        "weapon",
        "other_weapon",
        "gate",
        "gate_effect",
        "gate_crosser",
        "mine",
        "mine_effect",
        "radar",
        "radar_target"
    };
}
