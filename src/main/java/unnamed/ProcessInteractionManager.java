/*
 * Routes role interactions to reaction processes keyed by interaction name and the classes of the
 * two roles. registerProcesses fills processMap with one RoleBehaviour per (type, first class,
 * second class) triple and fills the managers list with collision listeners, so it must run before
 * the other methods. getInteractions asks each listener in list order to append to a shared list
 * and returns the result as an array. findReaction and dispatch send each interaction to the
 * process that matches its name and the concrete classes of its roles. Role classes are loaded by
 * name once and cached in static fields that all instances share.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import elmeno.role.Role;
import elmeno.role.RoleInteraction;
import elmeno.role.RoleInteractionManager;
import elmeno.role.RoleReaction;

/**
 * Manages interactions between specific processes.
 */
public class ProcessInteractionManager extends RoleInteractionManager
{
    /** List of interactions. */
    private ArrayList interactions = new ArrayList();
    /** Map with interaction type and class names for keys and interaction processes for values. */
    private HashMap processMap = new HashMap();
    /** List of events managers. */
    private ArrayList managers = new ArrayList();
    /** Package to Interact Process. */
    public static final String INTERACT_PROCESS_PACKAGE = "elmeno.interact.process";
    /** Package of Applications. */
    public static final String APPLICATION_PACKAGE = "elmeno.role.application";
    /** The context in which the interaction manager is running. */
    private VfsManager context;
    /** Reference to the server */
    private SafeFileSystem server;
    
    /**
     * Creates a new InteractionManager belonging to the given context.
     * @param context the context the object is associated to.
     */
    public ProcessInteractionManager(VfsManager context)
    {
        this.context = context;
        this.server = this.context.getServices();
    }
    
    /**
     * Each register call loads a role class on first use and reuses the cached static Class
     * afterwards. The order of the two classes matters, because the key is built from the first
     * class and then the second. Calling this method a second time repeats every key and trips the
     * duplicate assertion when assertions are enabled.
     */
    public void registerProcesses()
    {
        // Register each interaction process.
        register("Collision",destructorClass == null ? (destructorClass = loadClass("elmeno.role.application.Destructor")) : destructorClass
               ,destructibleClass == null ? (destructibleClass = loadClass("elmeno.role.application.Destructible")) : destructibleClass
               ,new ShipDestructionRole(context));
        
        // Terrain against Destructible is keyed as "Collision" + "elmeno.role.application.Terrain"
        // + "elmeno.role.application.Destructible", with no separator between the parts.
        register("Collision",terrainClass == null  ? (terrainClass = loadClass("elmeno.role.application.Terrain")) : terrainClass
        
               ,destructibleClass == null ? (destructibleClass = loadClass("elmeno.role.application.Destructible")) : destructibleClass
               ,new ShipGroundCollision(context));
        
        register("Collision",laserProducerClass == null ? (laserProducerClass = loadClass("elmeno.role.application.LaserProducer")) : laserProducerClass
               ,destructibleClass == null ? (destructibleClass = loadClass("elmeno.role.application.Destructible")) : destructibleClass
               ,new ShipLaserReaction(context));
        
        // This is the only pair registered under "GateCross"; to match it, an interaction must
        // list the Gate role first and the Racer role second.
        register("GateCross",gateClass == null ? (gateClass = loadClass("elmeno.role.application.Gate")) : gateClass
               ,racerClass == null ? (racerClass = loadClass("elmeno.role.application.Racer")) : racerClass
               ,new GateReaction(context));
        
        // The damage and flash mine producers each get their own MineCollisionRole instance and
        // their own MineTrigger instance.
        register("Collision",damageMineProducerClass == null ? (damageMineProducerClass = loadClass("elmeno.role.application.DamageMineProducer")) : damageMineProducerClass
               ,destructibleClass == null ? (destructibleClass = loadClass("elmeno.role.application.Destructible")) : destructibleClass
               ,new MineCollisionRole(context));
        
        // Here the laser producer is the first role and the mine producer the second, the reverse
        // of the mine's own collision pairs.
        register("Collision",laserProducerClass == null ? (laserProducerClass = loadClass("elmeno.role.application.LaserProducer")) : laserProducerClass
               ,damageMineProducerClass == null ? (damageMineProducerClass = loadClass("elmeno.role.application.DamageMineProducer")) : damageMineProducerClass
               ,new MineTrigger(context));
        
        register("Collision",flashMineProducerClass == null ? (flashMineProducerClass = loadClass("elmeno.role.application.FlashMineProducer")) : flashMineProducerClass
               ,destructibleClass == null ? (destructibleClass = loadClass("elmeno.role.application.Destructible")) : destructibleClass
               ,new MineCollisionRole(context));
        
        register("Collision",laserProducerClass == null ? (laserProducerClass = loadClass("elmeno.role.application.LaserProducer")) : laserProducerClass
               ,flashMineProducerClass == null ? (flashMineProducerClass = loadClass("elmeno.role.application.FlashMineProducer")) : flashMineProducerClass
               ,new MineTrigger(context));
        
        // Register each event listener of this actor.
        addManager(new CollisionResolver(context, "me"));
        // Listeners are queried in the order they are added here, which fixes the order of entries
        // in the array from getInteractions.
        addManager(new CollisionResolver(context, "other"));
        addManager(new MineCollisionRule(context));
        addManager(new GateCrossRule(context));
        addManager(new TerrainCollisionChecker(context));
        
        addManager(new WeaponCollision(context, "weapon"));
        addManager(new WeaponCollision(context, "other_weapon"));
        
        addManager(new CollisionHandler2(context, "static"));
        addManager(new CollisionHandler2(context, "gate"));
        // The flag is read only at registration, so changing it later neither adds nor removes any
        // CollisionChecker.
        if (GameConfig.getBoolean(ConfigKeys.P_SHOW_TERRAIN_BOOL))
        {
            addManager(new CollisionChecker(context, "me"));
            addManager(new CollisionChecker(context, "other"));
        }
    }
    
    /**
     * Returns the current interactions.
     * @return the current interactions, or null if there are none.
     */
    public RoleInteraction[] getInteractions()
    {
        // The list is reused across calls and rebuilt from scratch each time; arrays returned
        // earlier are separate copies and are not affected.
        interactions.clear();
    
        int index;
        for (index = 0; index < managers.size(); index++)
        {
            CollisionActor collisionResolver = (CollisionActor)managers.get(index);
            collisionResolver.handleCollisions(interactions);
        }
    
        // Returns null rather than an empty array when no listener reported anything, so callers
        // must check for null.
        if (interactions.isEmpty()) return null;
        
        RoleInteraction[] array = new RoleInteraction[interactions.size()];
        for (index = 0; index < interactions.size(); index++)
        {
            array[index] = (RoleInteraction)interactions.get(index);
        }
        
        return array;
    }
    
    public RoleReaction findReaction(RoleInteraction interaction)
    {
        // The lookup uses the runtime classes of the roles, so a subclass of a registered role
        // class does not match its parent's key.
        RoleBehaviour process = findProcess(interaction.getName()
                                          ,interaction.getFirstRole()
                                          ,interaction.getSecondRole());
        // With assertions off, an interaction that has no registered process leaves process null
        // here, and this call throws NullPointerException.
        return process.react(interaction);
    }
    
    public void dispatch(RoleInteraction interaction)
    {
        // Uses the same lookup as findReaction, but runs the process's interact method instead of
        // returning a reaction.
        RoleBehaviour procsess = findProcess(interaction.getName()
                                              ,interaction.getFirstRole()
                                           ,interaction.getSecondRole());
        procsess.interact(interaction);
    }
    
    public void clear()
    {
        // Each process has update called and is then removed through the iterator, which avoids
        // ConcurrentModificationException. Afterwards the map is empty, and every lookup fails
        // until registerProcesses runs again.
        Iterator iterator = processMap.values().iterator();
    
        while(iterator.hasNext())
        {
            RoleBehaviour process = (RoleBehaviour)iterator.next();
            process.update();
            iterator.remove();
        }
    }
    
    public void update()
    {
        Iterator iterator = processMap.values().iterator();
        
        while(iterator.hasNext())
        {
            RoleBehaviour process = (RoleBehaviour)iterator.next();
            // Calls reset on every process and leaves all of them registered.
            process.reset();
        }
    }
    
    private void register(String interactionType, Class firstRoleClass, Class secondRoleClass, RoleBehaviour process)
    {
        // Both role classes must lie under APPLICATION_PACKAGE; these checks run only when
        // assertions are enabled.
        assert firstRoleClass.getName().startsWith(APPLICATION_PACKAGE);
        assert secondRoleClass.getName().startsWith(APPLICATION_PACKAGE);
        
        // Uses the same concatenation as findProcess, and the two must stay identical or lookups
        // will miss.
        String name = interactionType + firstRoleClass.getName() + secondRoleClass.getName();
        assert !processMap.containsKey(name) : "Interaction process " + name + " already exists.";
        
        // Without assertions, a repeated key silently replaces the earlier process.
        processMap.put(name, process);
    }
    
    private void addManager(CollisionActor eventListener)
    {
        // Duplicates are judged by equals, so whether two listeners built with the same arguments
        // are both kept depends on the listener classes' equals.
        if (!managers.contains(eventListener))
        {
            managers.add(eventListener);
        }
    }
    
    private RoleBehaviour findProcess(String interactionType, Role firstRole, Role secondRole)
    {
        // E.g. a "Collision" between a Destructor role and a Destructible role yields "Collision"
        // followed by both full class names, which matches the first register call.
        String name = interactionType + firstRole.getClass().getName() + secondRole.getClass().getName();
        RoleBehaviour process = (RoleBehaviour)processMap.get(name);
        assert process != null : "InteractionProcess " + name + " not found.";
    
        return process;
    }
    /**
     * Loads the class with the given name.
     * @param className the class name.
     * @return the loaded class.
     */
    public static Class loadClass(String className) {
        try {
            // Class.forName also initializes the named class the first time it is loaded.
            return Class.forName(className);

        } catch(ClassNotFoundException e) {
            // A missing class surfaces as NoClassDefFoundError carrying the original message; this
            // is an Error, so catching Exception does not catch it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Lazily filled caches written by registerProcesses; they are public and static, so every
     * instance and any other class share them.
     */
    public static Class damageMineProducerClass;
    public static Class destructibleClass;
    public static Class destructorClass;
    public static Class flashMineProducerClass;
    public static Class gateClass;
    public static Class laserProducerClass;
    public static Class racerClass;
    public static Class terrainClass;
}
