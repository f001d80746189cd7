package elmeno.role;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import solvilix.kernel.ActorAddress;

import unnamed.SafeFileSystem;
import unnamed.VfsManager;
import unnamed.FlagListener;
import unnamed.ControlManager;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

// ****************************************************************************
//
//     Role
//
//      Cette classe est responsable, au sein d'un Component, de contenir des
//  Properties.
//
//      Les Roles possèdent l'information sur les interfaces qu'ils implémentent.
//
// ****************************************************************************

public abstract class Role implements FlagListener
{


    // **************************************************************************************
    //
    //     Role
    //
    //  Constructeur de la classe abstraite
    //
    // **************************************************************************************

    public Role(VfsManager context)
    {
        mContext = context;
    }


    // **************************************************************************************
    //
    //     Evènements
    //
    // **************************************************************************************

    // onInit
    //
    // appelée lors de l'activation du rôle, avant l'initialisation des interfaces.
    public abstract void onInit();

    // declareProperties
    //
    // Déclare les propriétés du rôle. Cette méthode
    // doit être écrite dans l'implémentation de Role.
    public abstract void declareProperties(RolePropertyList activator);

    // onUpdate 
    //
    // Mise à jour du rôle.
    public abstract void onUpdate();

    // onStart
    //
    // Appelée au début de registerWithControl
    public abstract void onStart();

    // onReceive 
    //
    // Appelée au démarrage avec le registre des propriétés ; ne fait rien par défaut.
    
    public void onReceive(Object value) {}

    // isSilent
    //
    // retourne faux par défaut
    public boolean isSilent()
    {
	return false;
    }

    // handleParameter
    //
    // Traitement d'un paramètre du rôle.
    public abstract void handleParameter(String parameter, Object value);

    // onRemove
    //
    // ne fait rien par défaut
    public void onRemove() {}

    // onReaction
    //
    // réaction générique, ne fait rien à priori
    public void onReaction(RoleReaction reaction) {}

    // isPersistent
    //
    // retourne faux par défaut
    public boolean isPersistent()
    {
	return false;
    }

    // getPayload
    //
    // retourne null par défaut
    public Object getPayload()
    {
	return null;
    }

    // setState
    //
    // Cette méthode permet de sauvegarder des données en cours d'exécution
    public abstract void setState(Object stateValue);

    // getState
    //
    // Cette méthode permet de restituer les données de l'objet
    public abstract Object getState();


    // **************************************************************************************
    //
    //     Envoi de messages
    //
    // **************************************************************************************

    // sendFromSelf
    //
    // envoi de message depuis soi-même
    public void sendFromSelf(Object value, boolean sync)
    {
	getComponent().getActor().sendToRole(getAddress().getRoleIndex(), value, sync);
    }


    // broadcast
    //
    // diffuse un message
    public void broadcast(String parameter, Object value)
    {
        getComponent().getActor().broadcast(parameter, value, this);
    }

    // sendToGroup
    //
    // émet un message vers un groupe
    public void sendToGroup(String group, String event, Object value)
    {
        getComponent().getActor().sendToGroup(group, event, value, this);
    }

    // sendTo
    //
    // émet un message vers une adresse donnée
    public void sendTo(RoleAddress address, Object value)
    {
	getComponent().getActor().sendTo(address, value, this);
    }

    // isMessageQueueEmpty
    //
    // indique si la file des messages reçus est vide
    public boolean isMessageQueueEmpty()
    {
	return mMessages.isEmpty();
    }

    // nextMessage
    //
    // retire et retourne le premier message reçu, ou null si la file est vide
    public RoleMessage nextMessage()
    {
	if (mMessages.isEmpty()) {

	    return null;
	}

	return (RoleMessage)mMessages.removeFirst();
    }


    // **************************************************************************************
    //
    //     Transactions de messages
    //
    // **************************************************************************************

    // subscribe
    //
    // demande de s'enregistrer auprès d'un événement donné
    public void subscribe(String parameter, String groups)
    {
	if (isActive())

            getComponent().getActor().subscribe(parameter, groups, this);
    }

    // unsubscribe
    //
    // demande de se désenregistrer auprès d'un événement donné
    public void unsubscribe(String parameter, String groups)
    {
        getComponent().getActor().unsubscribe(parameter, groups, this);
    }

    // setUpdatable
    //
    // réservé aux rôles activés
    public void setUpdatable(boolean updatable)
    {
	assert mActivated : "'setUpdatable' is forbidden on non activated roles.";
	mComponent.getActor().setUpdatable(this, updatable);
    }


    // **************************************************************************************
    //
    //     Traitement de roles
    //
    // **************************************************************************************

    // flush
    //
    // appelle flush sur l'acteur du composant
    public void flush()
    {
        getComponent().getActor().flush();
    }

    // handleEvent
    //
    // traitement d'un événement
    public abstract void handleEvent(Object parameter);

    // onFlagChanged
    //
    // Traitement générique de flags
    public abstract void onFlagChanged(String name, boolean signal);


    // **************************************************************************************
    //
    //     Etats et propriétés
    //
    // **************************************************************************************

    // isActive
    //
    // indique si l'acteur du composant est actif
    public boolean isActive()
    {
	assert mComponent != null : "Role must be inserted in a component";
	return mComponent.getActor().isActive();
    }

    // isRunning
    //
    // indique si l'acteur du composant est en cours d'exécution
    public boolean isRunning()
    {
	assert mComponent != null : "Role must be inserted in a component";
	return mComponent.getActor().isRunning();
    }

    // getAddress
    //
    // retourne l'adresse de Role
    public RoleAddress getAddress()
    {
	assert mComponent != null : "Role must be inserted in a component";
	return mAddress;
    }

    // getParameters
    //
    // retourne la table des paramètres du rôle
    public HashMap getParameters()
    {
        return getParameterList().getParameterMap();
    }

    // getParameterList
    //
    // liste des paramètres du rôle
    public abstract ParameterManager.ParameterList getParameterList();

    // getInterfaceList
    //
    // liste des interfaces du rôle
    public abstract RoleInterfaceList getInterfaceList();

    // getGlobalStateList
    //
    // liste des états globaux du rôle, transmis à l'acteur lors de l'activation

    public abstract GlobalStateList getGlobalStateList();

    // getComponent
    //
    // récupération du composant associé au rôle.
    public Component getComponent()
    {
	return mComponent;
    }


    // **************************************************************************************
    //
    //     Récupération des paramètres
    //
    // **************************************************************************************


    // getParam
    //
    // récupération de la valeur d'un paramètre en fonction
    // de son nom

    public int getInt(String name)
    {
         return mParameterManager.getInt(name);
    }

    public float getFloat(String name)
    {
         return mParameterManager.getFloat(name);
    }

    public String getString(String name)
    {
        return mParameterManager.getString(name);
    }

    public boolean getBool(String name)
    {
        return mParameterManager.getBoolean(name);
    }

    public Vector3D getVector(String name)
    {
        return mParameterManager.getVector(name);
    }

    public Matrix3D getMatrix(String name)
    {
	return mParameterManager.getMatrix(name);
    }


    // **************************************************************************************
    //
    //     Ecriture des paramètres
    //
    // **************************************************************************************

    public void setInt(String name, int value)
    {
        ensureParameters();
	mParameterManager.setInt(name, value);
    }

    public void setFloat(String name, float value)
    {
        ensureParameters();
	mParameterManager.setFloat(name, value);
    }

    public void setString(String name, String value)
    {
        ensureParameters();
	mParameterManager.setString(name, value);
    }

    public void setBool(String name, boolean value)
    {
        ensureParameters();
	mParameterManager.setBoolean(name, value);
    }

    public void setVector(String name, Vector3D value)
    {
        ensureParameters();
	mParameterManager.setVector(name, value);
    }

    public void setMatrix(String name, Matrix3D value)
    {
        ensureParameters();
	mParameterManager.setMatrix(name, value);
    }


    // **************************************************************************************
    //
    //     Connexion de l'interface
    //
    // **************************************************************************************

    // collectGroups
    //
    // collecte les éléments fournis par chaque groupe d'interfaces du rôle.

    public ArrayList collectGroups()
    {
	ArrayList collected = new ArrayList();

	Iterator iterator = mInterfaceGroups.values().iterator();
	while (iterator.hasNext()) {

	    ArrayList list = (ArrayList)iterator.next();

	    for (int i = 0; i < list.size(); ++i) {

	        RoleInterfaceGroup group = (RoleInterfaceGroup)list.get(i);
	        group.collectLinked(collected);
	    }
        }

	return collected;
    }


    // **************************************************************************************
    //
    //     Contexte
    //
    // **************************************************************************************

    public VfsManager getContext()
    {
	return mContext;
    }


    // **************************************************************************************
    //
    //     Enregistrement dans le control
    //
    // **************************************************************************************

    public void registerWithControl()
    {
	onStart();

        SafeFileSystem services = getContext().getServices();
	if (services.hasNode("/elmeno/manager/control_server")) {

            ControlManager control = (ControlManager)services.getNodeValue("/elmeno/manager/control_server");

	    for (int i = 0; i < mControlledNames.size(); ++i) {

	        String name = (String)mControlledNames.get(i);

   	        control.addHandler(name, this);
	    }
	}
    }


    // unregisterFromControl
    //
    // le rôle retiré quitte le gestionnaire de contrôle
    public void unregisterFromControl()
    {
        SafeFileSystem services = getContext().getServices();
	if (services.hasNode("/elmeno/manager/control_server")) {

            ControlManager control = (ControlManager)services.getNodeValue("/elmeno/manager/control_server");

	    for (int i = 0; i < mControlledNames.size(); ++i)
	        control.removeHandler((String)mControlledNames.get(i), this);
	}
    }


    // **************************************************************************************
    //
    //     Fonction initiales, néccessaire au fonctionnement de Role
    //
    // **************************************************************************************


    // getProperties
    //
    // Retourne la liste des propriétés
    public HashMap getProperties()
    {
        return mProperties;
    }

    // getInterfaceGroups
    //
    // Retourne la liste des interfaces
    public HashMap getInterfaceGroups()
    {
	return mInterfaceGroups;
    }



    public void activate(int roleId)
    {
        // Finalisation des aspects application

        ensureParameters();

	mParameterManager.initialize();

	// Adresse de Role

	mAddress = new RoleAddress(roleId, getComponent().getActor().getAddress());	

        // Initialisation de l'application

        onInit();

	// Initialisations spécifiques aux interfaces de Role

	mInterfaceGroups = getInterfaceList().getGroupsByName();

	Iterator groupIterator = mInterfaceGroups.values().iterator();
	while (groupIterator.hasNext()) {

	    ArrayList list = (ArrayList)groupIterator.next();

	    for (int i = 0; i < list.size(); ++i) {

	        RoleInterfaceGroup group = (RoleInterfaceGroup)list.get(i);

		if (group.isShared()) {

		    mActiveGroupClasses.add(group.getInterfaceClass());
		}
            }
        }

	// Etats globaux

	Iterator stateIterator = getGlobalStateList().getStates().entrySet().iterator();

	while(stateIterator.hasNext()) {

	    Map.Entry entry = (Map.Entry)stateIterator.next();
   	    getComponent().getActor().setGlobalState((String)entry.getKey(), entry.getValue(), this);
        }
    }



    // **************************************************************************************
    //
    //     Déclenchement
    //
    // **************************************************************************************

    // setComponent
    //
    // associe le composant pour le rôle
    public void setComponent(Component component)
    {
	mComponent = component;
    }

    // getSelf
    //
    // retourne un rôle qui est soi-même
    public Role getSelf()
    {
	return this;
    }

    // start
    //
    // active le rôle si aucune interface partagée n'est en attente
    public void start()
    {
	if (mActivated) return;

	if (!mActiveGroupClasses.isEmpty()) return;

	mActivated = true;

	mComponent.getActor().registerRole(this);
	mComponent.updateReady();

        RolePropertyList pregistry = new RolePropertyList();

        declareProperties(pregistry);

        mProperties = pregistry.getProperties();

	Iterator piterator = mProperties.values().iterator();
	while(piterator.hasNext()) {

	    Property property = (Property)piterator.next();

	    property.getContext();
	}




        mComponent.addRoleProperties(this);
        mComponent.getActor().startRole(this);

        mInitialized = true;
    }

    // startForced
    //
    // amorce forcee du fonctionnement d'un rôle
    public void startForced()
    {
	mActivated = true;

        RolePropertyList pregistry = new RolePropertyList();

        declareProperties(pregistry);

        mProperties = pregistry.getProperties();

	Iterator iterator = mProperties.values().iterator();
	while(iterator.hasNext()) {

	    Property property = (Property)iterator.next();

	    property.getContext();
	}

        mComponent.addRoleProperties(this);
        mComponent.getActor().startRole(this);

        mInitialized = true;
    }

    // detachInterface
    //
    // retire une classe d'interface requise puis tente de démarrer le rôle
    public void detachInterface(Class interfaceClass)
    {
	Iterator groupIterator = mInterfaceGroups.values().iterator();
	while (groupIterator.hasNext()) {

	    ArrayList list = (ArrayList)groupIterator.next();

	    for (int i = 0; i < list.size(); ++i) {

	        RoleInterfaceGroup group = (RoleInterfaceGroup)list.get(i);

                group.removeRequiredClass(interfaceClass);
	    }
	}


	if (mActiveGroupClasses.contains(interfaceClass)) mActiveGroupClasses.remove(interfaceClass);

	start();
    }


    // isActivated
    //
    // indique si le rôle a été activé
    public boolean isActivated()
    {
	return mActivated;
    }



    // **************************************************************************************
    //
    //     Mutateurs
    //
    // **************************************************************************************

    // addMessage
    //
    // ajoute un message en fin de file
    public void addMessage(RoleMessage input)
    {
	mMessages.addLast(input);
    }

    // setup
    //
    // initialise l'adresse, les paramètres et les interfaces en attente
    public void setup(int roleId, ActorAddress componentAddress, ParameterManager parameterManager, HashSet activeGroupClasses)
    {
	mAddress = new RoleAddress(roleId, componentAddress);
        mParameterManager = parameterManager;
        mActiveGroupClasses = activeGroupClasses;
    }

    // getParameterManager
    //
    // retourne le gestionnaire de paramètres
    public ParameterManager getParameterManager()
    {
        return mParameterManager;
    }

    // getActiveGroups
    //
    // retourne les classes d'interfaces partagées en attente
    public HashSet getActiveGroups()
    {
	return mActiveGroupClasses;
    }

    // setInterfaceGroups
    //
    // fixe la table des groupes d'interfaces
    public void setInterfaceGroups(HashMap groups)
    {
        mInterfaceGroups = groups;
    }



    // **************************************************************************************
    //
    //     Fonctions internes
    //
    // **************************************************************************************

    // ensureParameters
    //
    // crée le gestionnaire de paramètres au besoin
    private void ensureParameters()
    {
        if (mParameterManager == null)

            mParameterManager = new ParameterManager(getParameterList(), this);
    }

    // registerControlName
    //
    // enregistre des noms "principaux" au sein du gestionnaire de contrôle 
    protected void registerControlName(String buttonName)
    {
        if (!isRunning()) return;

        SafeFileSystem services = getContext().getServices();
	if (services.hasNode("/elmeno/manager/control_server")) {

            mControlledNames.add(buttonName);
	}
    }

    // assertInstance
    //
    // vérifie que l'objet implémente l'interface
    private void assertInstance(Class clazz, Object object)
    {
        assert clazz.isInstance(object) : "Error: " + object.getClass().getName() + " doesn't implement interface " + clazz.getName();
    }


    // **************************************************************************************
    //
    //     Listes du rôle
    //
    // **************************************************************************************

    // RolePropertyList
    //
    // Propriétés déclarées par le rôle (declareProperties), par nom de classe.
    public class RolePropertyList
    {
        public void add(Property property)
        {
            assert mActivated;

            String pfield = property.getClass().getName();

            assert !mPropertyMap.containsKey(pfield) : "Property '" + pfield + "' has already been added.";
            mPropertyMap.put(pfield, property);
        }

        public HashMap getProperties()
        {
            return mPropertyMap;
        }

        private HashMap mPropertyMap = new HashMap();
    }

    // RoleInterfaceList
    //
    // Groupes d'interfaces du rôle, par nom de classe d'interface : les interfaces requises
    // sont liées automatiquement par un InterfaceFinder, les interfaces fournies attendent
    // les liens des autres rôles.
    public class RoleInterfaceList
    {
        public void addRequiredInterface(Class interfaceClass, Class[] requiredClasses, RoleInterface reference, InterfaceFinder finder, int slotIndex, int linkIndex)
        {
            assert finder != null : "Automatic links need an not null InterfaceFinder.";

            RoleInterface roleInterface = createGroup(interfaceClass, true, 1, requiredClasses, reference).instantiate(slotIndex);

            assert roleInterface != null;

            getComponent().getActor().addLinker(new SelfInterfaceLinker(roleInterface, linkIndex, finder));
        }

        public void addProvidedInterface(Class interfaceClass, boolean shared, int count, Class[] requiredClasses, RoleInterface reference)
        {
            createGroup(interfaceClass, shared, count, requiredClasses, reference);
        }

        public HashMap getGroupsByName()
        {
            return groupsByName;
        }

        private RoleInterfaceGroup createGroup(Class interfaceClass, boolean shared, int count, Class[] requiredClasses, RoleInterface reference)
        {
            assertInstance(interfaceClass, reference);

            String name = interfaceClass.getName();
            ArrayList list = (ArrayList)groupsByName.get(name);
            if (list == null) {

                list = new ArrayList();
                groupsByName.put(name, list);
            }

            RoleInterfaceGroup group = new RoleInterfaceGroup(interfaceClass, shared, count, requiredClasses, reference, getComponent(), getSelf(), list.size());
            list.add(group);

            return group;
        }

        private HashMap groupsByName = new HashMap();
    }

    // GlobalStateList
    //
    // Etats globaux du rôle, transmis à l'acteur lors de l'activation
    public class GlobalStateList
    {
        public void put(String name, Object value)
        {
            assert !states.containsKey(name);
            states.put(name, value);
        }

        public HashMap getStates()
        {
            return states;
        }

        private HashMap states = new HashMap();
    }


    private boolean mActivated = false;
    private boolean mInitialized = false;
    private boolean mStopped = false;
    private boolean mPaused = false;

    private VfsManager mContext;
    private Component mComponent;
    private RoleAddress mAddress;
    private LinkedList mMessages = new LinkedList();

    private HashMap mInterfaceGroups;
    private HashSet mActiveGroupClasses = new HashSet();

    private ArrayList mControlledNames = new ArrayList();

    private HashMap mProperties = new HashMap();
    private ParameterManager mParameterManager;

}
