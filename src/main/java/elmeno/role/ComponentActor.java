package elmeno.role;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import solvilix.kernel.ActorAddress;
import solvilix.kernel.ActorMessage;

import unnamed.Actor;
import unnamed.CustomObjectOutput;
import unnamed.NamedValue;
import unnamed.TypedObjectInputStream;
import unnamed.VfsManager;

// ============================================================================================
//
//      ComponentActor
//
//      Acteur portant une hiérarchie de Component et leurs Roles : il numérote les rôles,
//  relie leurs interfaces, leur transmet les messages, les événements de groupe et les
//  états globaux, et les met à jour.
//
//      Sur le détenteur de la vérité les rôles reçoivent directement les événements ; une
//  ombre envoie les siens à la vérité (InputData). La synchronisation porte les états des
//  rôles (SynchroData) ; les corrections de la vérité (CorrectionData), les états globaux et ceux des rôles.
//
// ============================================================================================
public abstract class ComponentActor extends Actor
{

    // Types des conteneurs de messages

    public static final int TYPE_ROLE_MESSAGE = 0;

    // acteurs locaux du processus de jeu (GameProcess)
    public static final String LOCAL_ACTORS_PATH = "/solvilix/game process/local actors";


    public ComponentActor(VfsManager context)
    {
        super(context);
    }


    // **************************************************************************************
    //
    //     Construction
    //
    // **************************************************************************************

    // buildDocument
    //
    // construit les composants de l'acteur à partir d'un document
    public abstract void buildDocument(RoleParameterValues pvalues, Object document, boolean immediate);

    public abstract void initialize(Object object);

    // initialize
    //
    // données de lancement de l'acteur : le document et ses paramètres
    public void initialize(InitData data)
    {
        buildDocument(data.getParameters(), data.getDocument(), false);
    }

    // initialize
    //
    // le composant racine de l'acteur
    public void initialize(Component root)
    {
        rootComponent = root;
        root.setActor(this);
        root.setPath(root.getName());
    }

    public void onBuildComplete()
    {
        built = true;
    }

    public boolean isBuilt()
    {
        return built;
    }

    // getProperties
    //
    // le composant racine, qui donne accès aux propriétés de l'acteur
    public Component getProperties()
    {
        return rootComponent;
    }


    // **************************************************************************************
    //
    //     Rôles
    //
    // **************************************************************************************

    // registerRole
    //
    // numérote le rôle (une seule fois)
    public void registerRole(Role role)
    {
        if (!roles.contains(role)) {

            roles.add(role);
        }
    }

    // createInterfaceGroups
    //
    // active le rôle sous son numéro et retourne ses groupes d'interfaces
    public HashMap createInterfaceGroups(Role role)
    {
        assert roles.contains(role) : "Role must be registered before its interfaces are created.";

        role.activate(roles.indexOf(role));

        return role.getInterfaceGroups();
    }

    // startRole
    //
    // le rôle démarre : enregistrement dans le contrôle, états globaux connus
    public void startRole(Role role)
    {
        role.registerWithControl();

        Iterator iterator = globalStates.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry entry = (Map.Entry)iterator.next();
            role.handleParameter((String)entry.getKey(), entry.getValue());
        }
    }

    public Role getRole(int index)
    {
        return (Role)roles.get(index);
    }

    public int getRoleCount()
    {
        return roles.size();
    }

    // onDestroy
    //
    // l'acteur est détruit : chaque rôle quitte le contrôle et est retiré
    public void onDestroy()
    {
        for (int i = 0; i < roles.size(); ++i) {

            getRole(i).unregisterFromControl();
            getRole(i).onRemove();
        }
    }

    // setUpdatable
    //
    // le rôle est mis à jour à chaque pas de l'acteur
    public void setUpdatable(Role role, boolean updatable)
    {
        if (updatable)

            updatableRoles.add(role);

        else

            updatableRoles.remove(role);
    }


    // **************************************************************************************
    //
    //     Liens d'interfaces
    //
    // **************************************************************************************

    public void addLinker(InterfaceLinker linker)
    {
        linkers.add(linker);
    }

    // linkInterfaces
    //
    // tente chaque lien en attente ; les liens établis sont retirés
    public void linkInterfaces()
    {
        boolean linked = true;

        while (linked) {

            linked = false;

            for (int i = 0; i < linkers.size(); ++i) {

                InterfaceLinker linker = (InterfaceLinker)linkers.get(i);

                if (linker.link()) {

                    linkers.remove(i);
                    linked = true;
                    break;
                }
            }
        }
    }

    public int getPendingLinkCount()
    {
        return linkers.size();
    }


    // **************************************************************************************
    //
    //     Messages
    //
    // **************************************************************************************

    // sendToRole
    //
    // événement d'un rôle vers lui-même : la vérité d'un acteur distribué le diffuse à ses ombres
    // (ActorAgent.sendInput, qui le traite aussi : onData) ; hors réseau, traité ici
    public void sendToRole(int roleIndex, Object value, boolean sync)
    {
        if (sync && getAgent() != null && !getAddress().isLocal()) {

            postInputData(new InputData(roleIndex, value), true);

        } else

            getRole(roleIndex).handleEvent(value);
    }

    // sendTo
    //
    // message d'un rôle vers le rôle d'une adresse
    public void sendTo(RoleAddress address, Object value, Role sender)
    {
        RoleMessage message = new RoleMessage(value);
        message.setAddress(sender.getAddress());

        ActorAddress target = address.getActorAddress();

        if (target == null || target.equals(getAddress())) {

            getRole(address.getRoleIndex()).addMessage(message);

        } else if (target.isLocal()) {

            // acteur local du processus de jeu : remis directement
            ComponentActor actor = (ComponentActor)getContext().getServices().getNodeValue(LOCAL_ACTORS_PATH + "/" + target.getName());
            actor.getRole(address.getRoleIndex()).addMessage(message);

        } else

            sendTo(target, new SimpleMessageContainer(TYPE_ROLE_MESSAGE, message, address.getRoleIndex()));
    }

    // subscribe
    //
    // le rôle reçoit l'événement 'parameter' envoyé au groupe 'group'
    public void subscribe(String parameter, String group, Role role)
    {
        String key = group + "/" + parameter;

        ArrayList list = (ArrayList)subscriptions.get(key);
        if (list == null) {

            list = new ArrayList();
            subscriptions.put(key, list);
        }

        if (!list.contains(role)) list.add(role);
    }

    public void unsubscribe(String parameter, String group, Role role)
    {
        ArrayList list = (ArrayList)subscriptions.get(group + "/" + parameter);
        if (list != null) list.remove(role);
    }

    // sendToGroup
    //
    // événement vers les abonnés d'un groupe
    public void sendToGroup(String group, String event, Object value, Role sender)
    {
        ArrayList list = (ArrayList)subscriptions.get(group + "/" + event);
        if (list == null) return;

        ArrayList receivers = new ArrayList(list);
        for (int i = 0; i < receivers.size(); ++i) {

            Role role = (Role)receivers.get(i);
            if (role != sender) role.handleParameter(event, value);
        }
    }

    // broadcast
    //
    // événement vers ses abonnés de tous les groupes
    public void broadcast(String parameter, Object value, Role sender)
    {
        String suffix = "/" + parameter;

        Iterator iterator = new ArrayList(subscriptions.keySet()).iterator();
        while (iterator.hasNext()) {

            String key = (String)iterator.next();
            if (key.endsWith(suffix)) {

                sendToGroup(key.substring(0, key.length() - suffix.length()), parameter, value, sender);
            }
        }
    }

    // setGlobalState
    //
    // un état commun à tous les rôles de l'acteur
    public void setGlobalState(String name, Object value, Role role)
    {
        globalStates.put(name, value);

        for (int i = 0; i < roles.size(); ++i) {

            Role current = (Role)roles.get(i);
            if (current.isActivated()) current.handleParameter(name, value);
        }
    }

    public Object getGlobalState(String name)
    {
        return globalStates.get(name);
    }

    // flush
    //
    // distribue les messages reçus par l'acteur
    public void flush()
    {
        while (!isInboxEmpty()) {

            ActorMessage message = receive();

            if (message instanceof SimpleMessageContainer) {

                SimpleMessageContainer container = (SimpleMessageContainer)message;
                getRole(container.getIndex()).addMessage((RoleMessage)container.getPayload());
            }
        }
    }


    // **************************************************************************************
    //
    //     Etats
    //
    // **************************************************************************************

    // isRunning
    //
    // les rôles tournent ici : détenteur de la vérité, ou acteur hors du réseau
    public boolean isRunning()
    {
        return getAgent() == null || isReady();
    }

    public boolean isActive()
    {
        return getAgent() == null || isAlive();
    }

    public boolean isDone()
    {
        return isFinished();
    }


    // **************************************************************************************
    //
    //     Acteur
    //
    // **************************************************************************************

    public void run()
    {
        flush();
        update();
    }

    // update
    //
    // mise à jour des rôles
    public void update()
    {
        Iterator iterator = new ArrayList(updatableRoles).iterator();
        while (iterator.hasNext()) {

            Role role = (Role)iterator.next();
            if (role.isActivated()) role.onUpdate();
        }
    }

    public void setInput(Object input)
    {
        initialize(input);
    }

    public void onData(Object data)
    {
        InputData input = (InputData)data;
        getRole(input.getRoleIndex()).handleEvent(input.getValue());
    }

    public Object getState()
    {
        Object[] states = new Object[roles.size()];
        for (int i = 0; i < states.length; ++i) {

            states[i] = ((Role)roles.get(i)).getState();
        }

        return new SynchroData(states);
    }

    public void setState(Object state)
    {
        Object[] states = ((SynchroData)state).getStates();
        for (int i = 0; i < states.length && i < roles.size(); ++i) {

            ((Role)roles.get(i)).setState(states[i]);
        }
    }

    public Object getOutput()
    {
        return new CorrectionData(new HashMap(globalStates), (SynchroData)getState());
    }

    public void setOutput(Object output)
    {
        Iterator iterator = ((CorrectionData)output).getGlobalStates().entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry entry = (Map.Entry)iterator.next();
            if (!entry.getValue().equals(globalStates.get(entry.getKey()))) {

                setGlobalState((String)entry.getKey(), entry.getValue(), null);
            }
        }
        setState(((CorrectionData)output).getRoleStates());
    }

    public void setHost(NamedValue host)
    {
        this.host = host;
    }

    public NamedValue getHost()
    {
        return host;
    }


    // **************************************************************************************
    //
    //     Données échangées
    //
    // **************************************************************************************

    // InitData
    //
    // argument de lancement : le document et les paramètres qui le surchargent
    public static class InitData implements Serializable
    {
        public InitData(String document, RoleParameterValues parameters)
        {
            this.document = document;
            this.parameters = parameters;
        }

        public String getDocument()
        {
            return document;
        }

        public RoleParameterValues getParameters()
        {
            return parameters;
        }

        private void writeObject(ObjectOutputStream out) throws IOException
        {
            out.writeUTF(document);
            ((CustomObjectOutput)out).writeObjectOfClass(parameters, RoleParameterValues.class);
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
        {
            document = in.readUTF();
            parameters = (RoleParameterValues)((TypedObjectInputStream)in).readObjectOfClass(RoleParameterValues.class);
        }

        InitData() { }

        private String document;
        private RoleParameterValues parameters;
    }

    // CorrectionData
    //
    // états globaux et états des rôles de la vérité
    public static class CorrectionData implements Serializable
    {
        public CorrectionData(HashMap globalStates, SynchroData roleStates)
        {
            this.globalStates = globalStates;
            this.roleStates = roleStates;
        }

        public SynchroData getRoleStates()
        {
            return roleStates;
        }

        public HashMap getGlobalStates()
        {
            return globalStates;
        }

        private void writeObject(ObjectOutputStream out) throws IOException
        {
            out.writeObject(globalStates);
            out.writeObject(roleStates);
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
        {
            globalStates = (HashMap)in.readObject();
            roleStates = (SynchroData)in.readObject();
        }

        CorrectionData() { }

        private HashMap globalStates;
        private SynchroData roleStates;
    }

    // SynchroData
    //
    // états des rôles, par numéro de rôle
    public static class SynchroData implements Serializable
    {
        public SynchroData(Object[] states)
        {
            this.states = states;
        }

        public Object[] getStates()
        {
            return states;
        }

        private void writeObject(ObjectOutputStream out) throws IOException
        {
            out.writeInt(states.length);
            for (int i = 0; i < states.length; ++i) out.writeObject(states[i]);
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
        {
            states = new Object[in.readInt()];
            for (int i = 0; i < states.length; ++i) states[i] = in.readObject();
        }

        SynchroData() { }

        private Object[] states;
    }

    // RoleData
    //
    // une valeur adressée à un rôle de l'acteur
    public static class RoleData implements Serializable
    {
        public RoleData(int roleIndex, Object value)
        {
            this.roleIndex = roleIndex;
            this.value = value;
        }

        public int getRoleIndex()
        {
            return roleIndex;
        }

        public Object getValue()
        {
            return value;
        }

        private void writeObject(ObjectOutputStream out) throws IOException
        {
            out.writeShort(roleIndex);
            out.writeObject(value);
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
        {
            roleIndex = in.readShort();
            value = in.readObject();
        }

        RoleData() { }

        private int roleIndex;
        private Object value;
    }

    // InputData
    //
    // événement d'un rôle d'une ombre, pour la vérité
    public static class InputData extends RoleData
    {
        public InputData(int roleIndex, Object value)
        {
            super(roleIndex, value);
        }

        private void writeObject(ObjectOutputStream out) throws IOException
        {
            ((CustomObjectOutput)out).writeSuperFields(this);
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
        {
            ((TypedObjectInputStream)in).readSuperFields(this);
        }

        InputData() { }
    }

    public static class MessageContainer extends ActorMessage
    {

        public MessageContainer(int type, Object payload)
        {
            this.type = type;
            this.payload = payload;
        }

        private void writeObject(ObjectOutputStream objectOutputStream) throws IOException
        {
            ((CustomObjectOutput)objectOutputStream).writeSuperFields(this);
            objectOutputStream.writeInt(type);
            objectOutputStream.writeObject(payload);
        }

        private void readObject(ObjectInputStream objectInputStream) throws ClassNotFoundException, IOException
        {
            ((TypedObjectInputStream)objectInputStream).readSuperFields(this);
            type = objectInputStream.readInt();
            payload = objectInputStream.readObject();
        }

        MessageContainer() { }

        public int getType()
        {
            return type;
        }

        public Object getPayload()
        {
            return payload;
        }

        private int type;
        private Object payload;

    }

    public static class SimpleMessageContainer extends MessageContainer
    {

        public SimpleMessageContainer(int type, Object payload, int index)
        {
            super(type, payload);
            this.index = index;
        }

        private void writeObject(ObjectOutputStream objectOutputStream) throws IOException
        {
            ((CustomObjectOutput)objectOutputStream).writeSuperFields(this);
            objectOutputStream.writeInt(index);
        }

        private void readObject(ObjectInputStream objectInputStream) throws ClassNotFoundException, IOException
        {
            ((TypedObjectInputStream)objectInputStream).readSuperFields(this);
            index = objectInputStream.readInt();
        }

        private SimpleMessageContainer() {
            super();
        }

        public int getIndex()
        {
            return index;
        }

        private int index;

    }

    // GroupRoleMessageContainer
    //
    // nommé par la liste des classes de messages (RoleMessageNames) ; les événements de
    // groupe restent dans l'acteur, il ne porte donc rien.
    public static class GroupRoleMessageContainer implements Serializable
    {
        GroupRoleMessageContainer() { }

        private void writeObject(ObjectOutputStream out) throws IOException
        {
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
        {
        }
    }


    private Component rootComponent;
    private boolean built = false;
    private NamedValue host;
    private ArrayList roles = new ArrayList();
    private HashSet updatableRoles = new HashSet();
    private ArrayList linkers = new ArrayList();
    private HashMap subscriptions = new HashMap();
    private HashMap globalStates = new HashMap();
}
