package unnamed;

import bugtracker.BugTracker;

import java.util.ArrayList;
import java.util.HashMap;

import talraren.kernel.AbstractAgent;
import talraren.kernel.Kernel;
import talraren.kernel.KernelAddress;

import solvilix.kernel.ActorAddress;
import solvilix.kernel.ActorAgent;
import solvilix.kernel.ActorEpiphyt;
import solvilix.kernel.Broadcaster;
import solvilix.kernel.GameProcessAgent;
import solvilix.kernel.GameProcess$GameInfoContainer;
import solvilix.kernel.GameProcess$LaunchInfoContainer;
import solvilix.kernel.GameScheduler;
import solvilix.kernel.InteractionWatcher;
import solvilix.kernel.distributedlist.DistributedList;

/**
 * GameProcess.java
 * 
 * Handles the process agent of a game, the distributed games and actor lists
 * and the actors spawned from them. The game loop calls the update and phase
 * methods of this class.
 */
public class GameProcess implements PropertyListener{
  public static final boolean DEBUG = false;
  
  
  public static final int NO_ID = -1;
  /**
   * The group name to use for this new process agent.
   */
  public final static String GAME_PROCESS_NAME = "game process";
  public final static String DISTRIBUTED_ACTORS_NAME = "distributed actors";
  public final static String LOCAL_ACTORS_NAME = "local actors";
  public final static String GAMES_LIST_NAME = "games list";
  private static final float SYNC_THRESHOLD = 5f;
  public static final String GAMES_LIST_KEY = "games_list";
  public static final String ACTOR_LIST_KEY = "actor_list";
  
  private int version = 0;
  private StatusListener gameListener;
  private SafeFileSystem config;
  private GameScheduler scheduler;
  private InteractionWatcher interactionWatcher;
  private Kernel kernel; 
  private GameProcessAgent processAgent;
  private SafeFileSystem distributedActors; 
  private SafeFileSystem localActors;
  private SafeFileSystem gamesTable;
  private DistributedList actorList, gamesList;
  private TimeServer timeServer;
  private double lastSyncTime;
  private ArrayList pendingActors = new ArrayList();
  private boolean stopped = false;
  private CorrectionMap truthTable = new CorrectionMap();
  
  private int addressCounter;
  private int requestCounter;
  private int actorCounter;
  
  private String currentListKey; //the current list the agent is in if any
  private String pendingGameKey; //the agent is about to connect here
  
  private LatencyProvider latencyMonitor; //the monitor
  
  private VfsManager context;
  
  private HashMap pendingProcesses = new HashMap();

  public static Class agentAddressClass; 
  public static Class gameProcessClass; 
  public static Class gameClass;

  /**
   * Constructor for the main handler. It registers the system properties,
   *   the distributed tables and the process agent in the game's registry.
   * @param context the game
   * @param monitor provides the latency to other kernels
   **/
  public GameProcess(VfsManager context, LatencyProvider monitor) {
    this.context = context;
    this.latencyMonitor = monitor;
    config = getContext().getServices();
    initSystemProperties();
    initDistributedTables();
    initProcessAgent();
    initServices();
  }
  


  /**
   * Sets this game as the active one.
   * When activated, the list of this game's actors is created; the master
   *   generates its key and publishes it on the games list, a slave uses
   *   the key published by the master.
   * When deactivated, the actor list is destroyed.
   */
  public void setActive(boolean active) {
    if(active) {
      if(hasActorList())
        return;
      
      //can either be a master or slave in here
      if(isMaster()) {
        currentListKey = generateActorKey();
        gamesList.setValue(currentListKey);
      } else {
        assert pendingGameKey != null;
        currentListKey = pendingGameKey;
      }
      
      assert currentListKey != null;
      createActorList();
      
    }
    
    else {
      if(!hasActorList()) 
        return;
      
      destroyActorList();
      currentListKey = null;
    } 
  }
  
  /**
   * Looks up a distributed actor by its name.
   * @param name the actor's name
   * @return the actor, or null if there is none
   */
  public Actor findActor(String name) {
    if(!distributedActors.hasChild(name)) return null;
    return (Actor)distributedActors.getChildValueByName(name);
  }
  
  
  /**
   * Retrieves the Game object
   * @return the game
   */
  public VfsManager getContext() {
    return context;
  }
  
  /**
   * Joins the games list as a slave and publishes the given object on it.
   */
  public void joinGame(Object object) {
    createGamesList(false);
    initScheduler();
    
    publishGame(object);
  }
  
  /**
   * Creates the games list as its master and publishes the given object on it.
   */
  public void hostGame(Object object) {
    currentListKey = generateActorKey();
    createGamesList(true);
    initScheduler();
    publishGame(object);
  }

  
  /**
   * Executes phase three on the synchronizer
   */
  public void runPhaseThree() {
    assert !stopped;
    assert scheduler != null;
    scheduler.runActivator(3);
  }
  
  /**
   * Returns true if the game loop must terminate
   */
  public boolean isStopped() {
    return stopped;
  }
  
  /**
   * Executes phase two on the synchronizer
   */
  public void runPhaseTwo() {
    assert !stopped;
    assert scheduler != null;
    scheduler.runActivator(2);
  }
  
  /**
   * Executes phase one on the synchronizer
   */
  public void runPhaseOne() {
    assert !stopped;
    assert scheduler != null;
    scheduler.runActivator(1);
  }
  
  /**
   * Gets called every frame before any of the actors are started
   * It will take care of any of the last frame updates
   */
  public void update() {
    assert !stopped;
    assert actorList != null;
    
    actorList.update();
    
    while(!pendingActors.isEmpty()) {
      //it will get removed here
      deregisterActor((Actor)pendingActors.remove(pendingActors.size() - 1));
    }
    
    if(lastSyncTime + SYNC_THRESHOLD < timeServer.getTotalSeconds()) {
      lastSyncTime = timeServer.getTotalSeconds();
      syncRemoteActors();
    }
  }
  
  /**
   * Gets called every frame to update the games list
   */
  public void updateGamesList() {
    assert !stopped;
    gamesList.update();
  }
  
  /**
   * Executes phase four on the synchronizer
   */
  public void runPhaseFour() {
    assert !stopped;
    assert scheduler != null;
    scheduler.runActivator(4);
  }
  


  
  /**
   * Creates a new local actor from the given class with argument as an initializer.
   */
  public Actor createActor(Class actor, Object argument) {
    assert !stopped;
    
    Actor newActor = newActorInstance(actor);
    ActorAddress newAddress = newActorAddress();

    newActor.setAddress(newAddress);
    newActor.setOwner(this);
    newActor.suspend(true);
    localActors.createNode(newAddress.getName(), newActor);
    
    ActorAgent actorManager = new ActorAgent(newActor, kernel);
    newActor.setAgent(actorManager);
    newActor.setInput(argument);
    processAgent.a(actorManager, null, false); //register it at the module
    
    actorManager.setTruthHolder(true);
    actorManager.launch(-1);
    return newActor;
  }
  
  /**
   * Adds a request for a new actor to the actor list
   * and returns the id of the request
   */
  public int scheduleActor(Class actor, Object argument, boolean autoStart) {
    assert !stopped;
    return sendCreateRequest(actor, argument, autoStart);
  }
  
  
  /**
   * Records the position of the named actor in the correction table.
   */
  public void setActorPosition(String name, double x, double y, double z) {
    truthTable.register(name, x, y, z);
  }
  
  /**
   * Removes the actor from the system. Not implemented.
   * @param actor the unique name returned from create
   */
  public void disposeActor(String actor) {
    assert false: "Not implemented yet.";
  }
  

  /*
   * Binds the actor in the correction table and starts its epiphyt if it is ready
   */
  public void registerActor(String actor, Actor actObj) {
    
    truthTable.bind(actor, actObj);
    String addy = actObj.getAddress().getName();
    
    //create the local correction structure
    if(actObj.isReady()) {
      if(!distributedActors.hasNode(addy+"/epiphyt")) {
        CorrectionMap.CorrectionData entry = truthTable.getCorrection(actObj);
        if(entry != null) {
          ActorEpiphyt epiphyt = new ActorEpiphyt(getContext(),addy, entry.getX(), entry.getY(), entry.getZ());
          processAgent.a(epiphyt, null, false);
          
          distributedActors.createNode(addy+"/epiphyt", epiphyt);
        }
      }
      
      
    }
    
  }
  
  public void unregisterActor(String actor, Actor actObj) {
    assert false: "Not implemented yet.";
  }
  
  public boolean connectGamesList() {
    String group = (String)config.getNodeValue("/share/assign/talraren/system_community");
    return DistributedList.exists(processAgent, group, GAMES_LIST_KEY); 
  }
  
  public boolean hasActorList() {
    return actorList != null;
  }
  
  public boolean hasGamesList() {
    return gamesList != null;
  }
  
  public void close() {
    if(stopped) return;
    if(hasActorList()) setActive(false);
    if(hasGamesList()) destroyGamesList();
    
    assert gamesList == null;
    assert actorList == null;

    ArrayList children = new ArrayList(localActors.getChildren());
    
    for(int i = 0; i < children.size(); i++) { 
      activateLocalActor((Actor)((NamedNode)children.get(i)).compute());
    }

    //remove properties from the config file
    config.gotoPath("/");
    if(config.hasNode("/share/assign/talraren/local_system")) 
      config.deleteNode("/share/assign/talraren/local_system", true, true);
    if(config.hasNode("/share/assign/talraren/system_community"))
      config.deleteNode("/share/assign/talraren/system_community", true, true);
    if(config.hasNode("/solvilix//" + GAME_PROCESS_NAME))
      config.deleteNode("/solvilix//" + GAME_PROCESS_NAME, true, true);
    
    if(scheduler != null) processAgent.a(scheduler);
    scheduler = null;
    if(interactionWatcher != null) processAgent.a(interactionWatcher);
    interactionWatcher = null;
    if(processAgent != null) processAgent.a(processAgent);
    processAgent = null;
    
    stopped = true; 
    gameListener.onFinished(); //this will be the last thing to do
  }


  
  /*
   * Evaluates the ownership of the list
   */
  public boolean isMaster() {
    return gamesList.isMaster();
  }
  
  
  private void initScheduler() {
    scheduler = new GameScheduler(getContext());
    processAgent.a(scheduler, "game_scheduler", false);
    interactionWatcher = new InteractionWatcher(getContext(),this);
    processAgent.a(interactionWatcher, "interacion_watcher", false);
  }

  private void initProcessAgent() {
    assert this.kernel == null;
    
    String systemCommunity = null;
    String localSystem = null;
    
    //get the system ready
    kernel = (Kernel)config.getNodeValue("/sys/servers/talraren");
    systemCommunity = (String)config.getNodeValue("/share/assign/talraren/system_community");
    localSystem = (String)config.getNodeValue("/share/assign/talraren/local_system");
    
    assert kernel != null;
    assert systemCommunity != null;
    assert localSystem != null;
    
    processAgent = new GameProcessAgent(getContext(),this);
        
    kernel.a(processAgent, "game_process_agent", null, false);
    
    assert !processAgent.d(systemCommunity, localSystem);
    
    //bring the agent into the process group
    int status = processAgent.a(
        false, systemCommunity, localSystem, localSystem, null);
    
    assert processAgent.d(systemCommunity, localSystem);
    assert status == 1;
  }
  
  private void initSystemProperties() {
    config.createNode("/share/assign/talraren/local_system", "local_system_group");
    config.createNode("/share/assign/talraren/system_community", "solvilix");
  }

  private void initDistributedTables() {
    
    config.createNode("/solvilix//" + GAME_PROCESS_NAME,null);
    config.gotoPath("/solvilix//" + GAME_PROCESS_NAME);
    
    //create the local node for holding the client->actor association
    distributedActors = config.duplicate2();
    distributedActors.createNode(DISTRIBUTED_ACTORS_NAME,null);
    distributedActors.gotoPath(DISTRIBUTED_ACTORS_NAME);

    //where they are added to the local registry
    localActors = config.duplicate2();
    localActors.createNode(LOCAL_ACTORS_NAME,null);
    localActors.gotoPath(LOCAL_ACTORS_NAME);
    
    //the games list goes here 
    gamesTable = config.duplicate2();
    gamesTable.createNode(GAMES_LIST_NAME,null);
    gamesTable.gotoPath(GAMES_LIST_NAME);
  }

  private void createGamesList(boolean master) {
    assert gamesList == null;
    String community = (String)config.getNodeValue("/share/assign/talraren/system_community");
    gamesList = new DistributedList(context, community, GAMES_LIST_KEY, this, master, 0);
    processAgent.a(gamesList, GAMES_LIST_KEY, false);
    if(master) {
      gamesList.setValue(currentListKey); //where the actors are being published
    }
  }
  
  
  
  private void createActorList() {
    assert actorList == null;
    assert gamesList != null;
    //read the name of the community
    boolean master = gamesList.isMaster();
    String community = (String)config.getNodeValue("/share/assign/talraren/system_community");
    actorList = new DistributedList(context, community, currentListKey, this, master, version);
    processAgent.a(actorList, currentListKey, false);
    lastSyncTime = timeServer.getTotalSeconds();
  }
  
  private void destroyGamesList() {
    assert gamesList != null;
    kernel.a(gamesList);
    gamesList = null;
  }
  
  
  private void destroyActorList() {
    if(actorList == null) return;
    assert currentListKey != null;
    kernel.a(actorList);
    version = actorList.getVersion();
    actorList = null;
    assert !distributedActors.hasChildren();
  }
  
  /**
   * Publishes the given object on the games list together with the address of the process agent
   */
  private void publishGame(Object object) {
    gamesList.add(new GameProcess$GameInfoContainer(processAgent.h(), object));
  }
  

  private void activateLocalActor(Actor actor) {
    ActorListener2 listener = (ActorListener2)config.getNodeValue("/sys/listeners/actor_listener");
    assert listener != null;

    processAgent.a(actor.getAgent());
    listener.onActorRemoved(actor);  
    if(localActors.hasNode(actor.getAddress().getName()))
      localActors.deleteNode(actor.getAddress().getName(), true, false);
  }
  
  private String generateActorKey() {
    String result = ACTOR_LIST_KEY+actorCounter;
    actorCounter++;
    return result;
  }
  /**
   * Generates a new address
   */
  private ActorAddress newActorAddress() {
    return new ActorAddress(Integer.toString(addressCounter++,36), true);
  }
  
  /**
   * Adds a spawn request to the actor list and returns its id
   */
  private int sendCreateRequest(Class actor, Object argument, boolean autoStart) {
    assert hasActorList();
    
    //tell the list to add the following thing
    int requestId = requestCounter++;
    actorList.add(new GameProcess$LaunchInfoContainer(actor.getName(), argument, autoStart, requestId));
    return requestId;
  }
  
  private void removeActor(Actor toRemove) {
    if(!toRemove.isReady())
      return;
    deregisterActor(toRemove);
    
    String address = toRemove.getAddress().getName();
    actorList.remove(address);
  }
  
  /**
   * Starts an actor on this node
   * 
   * @param name  its name in the system
   * @param type  a string class name to instanciate
   * @param isLocal if the new actor should be its real version or if this node has parity
   * @param autoStart  should this actor be started as soon as possible
   */
  private void startActor(boolean isLocal, boolean onServer, String name, String type, Object argument, boolean autoStart, int requestId) {
    boolean realActor = isLocal;
   
    Actor newActor = instantiateActor(type);
    newActor.setAddress(new ActorAddress(name, false));
    newActor.setOwner(this);
    newActor.suspend(realActor);
    newActor.kill((!realActor) && onServer);
    if(realActor && autoStart) newActor.finish();
    assert !distributedActors.hasNode(name);
    distributedActors.createNode(name, newActor);
    //now create the manager for the thread
    ActorAgent actorManager = new ActorAgent(newActor, kernel);
    newActor.setAgent(actorManager);
    

    //may produce a runtime exception if the actor is not able to be localized
    boolean locOk = true;
    if(isLocal) {
      newActor.setInput(argument);
    } else {
      try {
        newActor.setInput(argument);
      } catch(Throwable e) {
        locOk = false;
        distributedActors.deleteNode(name, true, false);
        handleException(e);
      }
    }
    
    if(locOk) { 
      processAgent.a(actorManager, null, false);
      if(isLocal) {
        setBroadcasting(name, true);
        actorManager.launch(requestId);
      } else {
        setTruthValue(name, true);
      }
    }
  }
  
  /**
   * When an actor is removed from the list it should be queued here.
   * 
   */
  public void queueActor(Actor actor) {
    assert !actor.isReady();
    pendingActors.add(actor);
  }
  
  /**
   * Reports the exception on the master node, rethrows it on the other nodes
   */
  public void handleException(Throwable e) {
    if(isMaster()) {
      BugTracker.stackTraceToString(e);
      BugTracker.postException("[USER NON FATAL EXCEPTION] "+e.getMessage(), e, BugTracker.getDebugInfo(), true);
    }
    else {
      throw new RuntimeException(e);
    }
    
   
  }
  
  /**
   * Controls if the local actor with the corresponding name will be broadcasted.
   */
  public void setBroadcasting(String name, boolean broadcasting) {
    if(distributedActors.hasChild(name)) {
      ((Actor)distributedActors.getChildValue(name)).getAgent().setTruthHolder(broadcasting);
      if(broadcasting) {
        if(!distributedActors.hasNode(name + "/broadcaster")) {
          Broadcaster broadTask = new Broadcaster(name + "bc_s", getContext());
          processAgent.a(broadTask, null, false);
          distributedActors.createNode(name + "/broadcaster", broadTask);
        }
      } else {
        //stop the services started for the actor
        if(distributedActors.hasNode(name + "/epiphyt")) {
          AbstractAgent agent = (AbstractAgent)distributedActors.getNodeValue(name + "/epiphyt");
          processAgent.a(agent);
          distributedActors.deleteNode(name + "/epiphyt", true, false);
        }
        
        if(distributedActors.hasNode(name + "/broadcaster")) {
          AbstractAgent agent = (AbstractAgent)distributedActors.getNodeValue(name + "/broadcaster");
          processAgent.a(agent);
          distributedActors.deleteNode(name + "/broadcaster", true, false);
        }
      }
    } else {
      System.out.println("Warning: unable to set truth, unknown actor: " + name);
    }
  
    
  }
  
  public void setTruthValue(String name, boolean value) {
    if(distributedActors.hasChild(name)) {
      ((Actor)distributedActors.getChildValue(name)).getAgent().setShadowActive(value);
    }
  }


  
  
  /**
   * Removes a distributed actor and the services started for it
   */
  private void deregisterActor(Actor actor) {
    String name = actor.getAddress().getName();
    
    if(distributedActors.hasNode(name)) {
      if(processAgent != null && processAgent.h() != null) {
        processAgent.a(actor.getAgent());
      }
      ActorListener2 listener = (ActorListener2)config.getNodeValue("/sys/listeners/actor_listener");
      listener.onActorRemoved(actor);
      //remove the various services that may have been started
      if(distributedActors.hasNode(name + "/broadcaster")) {
        processAgent.a((AbstractAgent)distributedActors.getNodeValue(name + "/broadcaster"));
      }
      if(distributedActors.hasNode(name + "/epiphyt")) {
        processAgent.a((AbstractAgent)distributedActors.getNodeValue(name + "/epiphyt"));
      }
      distributedActors.deleteNode(name, true, false); 
      
      
    }
    
    
  }

  private void syncRemoteActors() {
    if(isMaster()) return;
    String[] array = actorList.getKeys();
    
    for(int i = 0; i < array.length; i++) {
      if(!distributedActors.hasChild(array[i])) {
        GameProcess$LaunchInfoContainer actor = (GameProcess$LaunchInfoContainer)actorList.get(array[i]);
        assert actor != null;
        startActor(false, false, array[i], actor.className, actor.argument, false, actor.requestId);
      }
    }
  }
  /**
   * Uses reflection to produce the actor class.
   */
  private Actor instantiateActor(String name) {
    Actor ret = null;
    Class temp = null;
    try {
      temp = Class.forName(name);
      ret = newActorInstance(temp);
    } catch(Exception e) {
      throw new RuntimeException("Unable to instanciate class " + name, e);
    }  

    
    return ret;
  }
  
  private Actor newActorInstance(Class temp) {
    Actor ret;
    try {
      //the actor is constructed with the game
      ret = (Actor)temp.getConstructor(gameClass == null?(gameClass = classForName("unnamed.VfsManager")):gameClass).newInstance( new Object[] { context });
    } catch(Exception e) {
      throw new RuntimeException("Unable to instanciate class " + temp.getName(), e);
    }  
    return ret;
  }

  private void initServices() {
    timeServer = (TimeServer)config.getNodeValue("/sys/servers/time");
    gameListener = (StatusListener)config.getNodeValue("/sys/listeners/game_listener");
     
  }

  public static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  public void removeRemoteActor(ActorAddress actor) {
    assert isMaster();
    assert !actor.isLocal();
    actorList.delete(actor.getName());
  }
  
  public void addActor(Actor actor) {
    if(actor.getAddress().isLocal()) {
      activateLocalActor(actor);
    } else {
      removeActor(actor);
    }
  }
 
  /**
   * Called when an entry is added to the games list or to the current actor list.
   * @param propTable the list the entry was added to
   * @param varName the name of the entry
   * @param value the entry
   */
  public final void setPropertyFlagged(String propTable, String varName, Object value, boolean truth, boolean dirty) {
    if(propTable.equals(GAMES_LIST_KEY)) {
      assert !gamesTable.hasNode(varName);
      gamesTable.createNode(varName, null);
      if(truth) {
        gameListener.onResult(isMaster());
      }
      
      GameProcess$GameInfoContainer msg = (GameProcess$GameInfoContainer)value;
      
      gameListener.onDone(dirty, msg.getPayload());
      
    } else if(propTable.equals(currentListKey)) {
      assert !distributedActors.hasNode(varName);
      
      GameProcess$LaunchInfoContainer actor = (GameProcess$LaunchInfoContainer)value;
      
      if(!isMaster() || (isMaster() && truth)) {
        this.startActor(truth, dirty, varName, actor.className, actor.argument, actor.autoStart, actor.requestId);
      } else if(isMaster()) {
        //when the master computer adds an actor 
        ((ActorListener)config.getNodeValue("/sys/listeners/master_actor_listener")).onActorAdded(new ActorAddress(varName, false));
      }
      
    }
  }

  /**
   * Called when an entry is removed from the games list or from the current actor list.
   */
  public final void setProperty(String propTable, String varName, Object value) {
    if(propTable.equals(GAMES_LIST_KEY)) {
      assert gamesTable.hasNode(varName);
      //removes a game entry
      gamesTable.deleteNode(varName, true, true);
      
      
      GameProcess$GameInfoContainer msg = (GameProcess$GameInfoContainer)value;
      
      
      gameListener.onValue(msg.getPayload());
      
    } else if(propTable.equals(currentListKey)) {
      //removes an actor from the list
      GameProcess$LaunchInfoContainer  removed = (GameProcess$LaunchInfoContainer )value;
      
      if(distributedActors.hasNode(varName)) {
        deregisterActor((Actor)distributedActors.getNodeValue(varName));  
        
        
      } else if(isMaster()) {
        ((ActorListener)config.getNodeValue("/sys/listeners/master_actor_listener")).onActorRemoved(new ActorAddress(varName, false));        
      }
    }
  }
  
  public final void setValue(String propTable, Object newValue) {
    if(propTable.equals(GAMES_LIST_KEY)) {
      this.pendingGameKey = (String)newValue;
      
      } else if(propTable.equals(currentListKey)) {
        
      }
  }

  public double getLatency(KernelAddress kaddr) {
    if(kaddr.equals(kernel.h())) {
      return 0d;
    } else {
      return ((latencyMonitor.latencyTo(kaddr)/1000d)/2d);
    }
  }
  
}
