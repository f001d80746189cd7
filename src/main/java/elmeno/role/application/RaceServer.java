/*
 * Referees a race. Racers join with RegisterData, and messages from unknown senders are dropped.
 * Each update drains the message queue. Gate, lap, death and steering-error messages update a
 * Racer in the racers list, which is kept sorted by score. Rank changes go to the racers as
 * ChangePosData. After each change, getState packs the list into a SynchroData and sends it to
 * this role's copies, which rebuild a RankingEntry list for their RaceProperty in handleEvent. An
 * optional listener receives joins, leaves, gates, laps, errors, cancels, and provides end
 * results.
 */
package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import talraren.kernel.KernelAddress;

import unnamed.ConfigKeys;
import unnamed.GameConfig;
import unnamed.RaceProperty;
import unnamed.RankingEntry;
import unnamed.SafeFileSystem;
import unnamed.TimeServer;
import unnamed.VfsManager;

import elmeno.role.ParameterManager;
import elmeno.role.Role;
import elmeno.role.RoleAddress;
import elmeno.role.RoleMessage;
import elmeno.role.application.message.CancelRaceData;
import elmeno.role.application.message.ChangePosData;
import elmeno.role.application.message.CrossGateData;
import elmeno.role.application.message.DeathData;
import elmeno.role.application.message.EndLapData;
import elmeno.role.application.message.EndRaceData;
import elmeno.role.application.message.EndTutorialData;
import elmeno.role.application.message.RegisterData;
import elmeno.role.application.message.RegisterValidationData;
import elmeno.role.application.message.StartRaceData;
import elmeno.role.application.message.SteeringErrorData;
import elmeno.role.application.message.UnregisterData;

// ============================================================================================
//
//      RaceServer
//
//      Arbitre de la course. Les Racers s'y inscrivent (RegisterData) ; au départ chacun
//  reçoit sa place de départ, le nombre de tours et l'heure du départ (StartRaceData).
//  Chaque porte comptée par un Racer (CrossGateData) fixe son score, le nombre de portes
//  franchies dans l'ordre ; le classement suit le score, à score égal celui qui l'a atteint
//  le premier. Un tour (EndLapData) est compté ; au dernier, le Racer reçoit sa place
//  d'arrivée, son temps et son score (EndRaceData ; dans un tutoriel EndTutorialData). Une erreur de pilotage (SteeringErrorData :
//  une porte franchie hors de l'ordre) est comptée ; portes comptées, erreurs et course arrêtée
//  (cancelRace) vont à l'écouteur, le serveur de jeu. Chaque changement du classement va aux
//  copies de l'arbitre (getState, handleEvent) : leur RaceProperty, que lit le HUD des courses.
//
// ============================================================================================
public class RaceServer extends Role
{

    /**
     * onInit publishes this role at this path and onRemove deletes it, so other code can look the
     * server up while it is alive.
     */
    public static final String SERVER_PATH = "/sys/servers/race_server";
    /**
     * Whether this node exists decides, in onInit, if a listener is attached and whether lap and
     * gate counts come from GameConfig.
     */
    public static final String LISTENER_PATH = "/sys/listeners/race_listener";

    /**
     * Both parameters are read once in onInit. The countdown is also added to the start time in
     * startRace.
     */
    public static final String START_SPEED_KEY = "start_speed";
    public static final String COUNTDOWN_KEY = "countdown";

    public RaceServer(VfsManager context)
    {
        super(context);
    }


    // Course

    public void setListener(RaceServerListener listener)
    {
        // The listener may stay null, and every call to it in this class is guarded by a null
        // check.
        this.listener = listener;
    }

    public void setLapCount(int lapCount)
    {
        // endLap finishes a racer when laps equals this value exactly.
        this.lapCount = lapCount;
    }

    // setTutorial
    //
    // un tutoriel : son dernier tour finit le test (EndTutorialData), réussi sans erreur de pilotage
    public void setTutorial(boolean tutorial)
    {
        // The flag is read in endLap and picks EndTutorialData over EndRaceData. The tutorial
        // counts as passed only when the racer has no steering errors.
        this.tutorial = tutorial;
    }

    // resetRace
    //
    // une nouvelle course : les inscrits restent, tours, scores et places repartent de zéro
    public void resetRace()
    {
        // Sorting on the registration counter restores join order. Three racers who registered 1,
        // 2 and 3 get ranks 1, 2 and 3 again, whatever their last scores were.
        Collections.sort(racers, new Comparator() {
            public int compare(Object a, Object b) {
                return ((Racer)a).order - ((Racer)b).order;
            }
        });

        for (int i = 0; i < racers.size(); ++i) {

            Racer racer = (Racer)racers.get(i);
            racer.rank = i + 1;
            racer.laps = 0;
            racer.score = 0;
            racer.place = 0;
            racer.deaths = 0;
            racer.errors = 0;
            // A bestTime of -1 means no lap yet, and endLap's first lap replaces it
            // unconditionally.
            racer.bestTime = -1;
            racer.time = 0;
        }

        // The next finisher gets place 1 again.
        finishedCount = 0;
        started = false;
    }

    // startRace
    //
    // départ de tous les inscrits, dans l'ordre d'inscription ; chacun reçoit le compte à
    // rebours, qu'il compte sur sa propre horloge
    public void startRace()
    {
        // The start lies countdown seconds ahead. With time 100 and countdown 3, startTime is 103.
        // A race time of 1 is reached at 104, and the race time is negative before 103.
        startTime = getTime() + countdown;
        started = true;

        for (int i = 0; i < racers.size(); ++i) {

            Racer racer = (Racer)racers.get(i);
            // The start slot i + 1 follows the list's current order, which after resetRace is join
            // order.
            sendTo(racer.roleAddress, new StartRaceData(i + 1, lapCount, startSpeed, countdown));
        }

        // The state sent now carries started = true, which makes the copies call startRace on
        // their RaceProperty.
        sendFromSelf(getState(), true);
        if (listener != null) listener.onRaceStarted();
    }

    // cancelRace
    //
    // la course est arrêtée : ceux qui n'ont pas fini l'apprennent
    public void cancelRace()
    {
        for (int i = 0; i < racers.size(); ++i) {

            Racer racer = (Racer)racers.get(i);
            // A place of 0 marks a racer who has not finished, so finishers are not told about the
            // cancel.
            if (racer.place == 0) {

                sendTo(racer.roleAddress, new CancelRaceData(0, 0));
                if (listener != null) listener.onRaceCancelled(racer.kernelAddress, getRaceTime());
            }
        }

        // Clearing started before sending the state makes the copies call endRace.
        started = false;
        sendFromSelf(getState(), true);
    }

    public boolean isStarted()
    {
        return started;
    }

    // getRanking
    //
    // les inscrits, du premier au dernier
    public ArrayList getRanking()
    {
        // Returns a new list holding the same Racer objects, so sorting it leaves the server's
        // order alone.
        return new ArrayList(racers);
    }

    public Racer getRacer(String nickname)
    {
        for (int i = 0; i < racers.size(); ++i) {

            Racer racer = (Racer)racers.get(i);
            // Returns the first racer with that nickname, or null if none matches.
            if (racer.nickname.equals(nickname)) return racer;
        }

        return null;
    }

    public int getLapCount()
    {
        return lapCount;
    }

    public int getGateCount()
    {
        return gateCount;
    }


    // Role

    public void onInit()
    {
        startSpeed = getFloat(START_SPEED_KEY);
        countdown = getFloat(COUNTDOWN_KEY);

        SafeFileSystem services = getContext().getServices();
        // With a listener, lapCount and gateCount are left as they are, to be supplied through
        // setLapCount. Otherwise both come from GameConfig.
        if (services.hasNode(LISTENER_PATH)) {

            // sur le serveur de jeu : il écoute la course et donne les tours (setLapCount)
            listener = (RaceServerListener)services.getNodeValue(LISTENER_PATH);

        } else {

            lapCount = GameConfig.getInt(ConfigKeys.P_RACE_LAPS_INT);
            gateCount = GameConfig.getInt(ConfigKeys.P_GATE_NB_INT);
        }

        timeServer = (TimeServer)services.getNodeValue("/sys/servers/time");
        services.createNode(SERVER_PATH, this);
    }

    public void onRemove()
    {
        getContext().getServices().deleteNode(SERVER_PATH, true, true);
    }

    public void declareProperties(RolePropertyList properties)
    {
        properties.add(raceProperty = new RaceProperty());
        // Being updatable is what makes onUpdate run and drain the message queue.
        setUpdatable(true);
    }

    public void onStart()
    {
        if (listener != null) listener.onRaceReady(this);
    }

    public void onUpdate()
    {
        // Every queued message is handled in this one update, in arrival order.
        while (!isMessageQueueEmpty()) {

            RoleMessage message = nextMessage();
            Object data = message.getPayload();
            Racer racer = findRacer(message.getAddress());

            if (data instanceof RegisterData) {

                // A second RegisterData from an already known address is ignored.
                if (racer == null) register(message.getAddress(), (RegisterData)data);

            } else if (racer == null) {

                // message d'un inconnu : ignoré

            } else if (data instanceof UnregisterData) {

                // updateRanking renumbers the remaining racers. Removing rank 1 of three moves the
                // others from ranks 2 and 3 to ranks 1 and 2, and each of them gets a
                // ChangePosData.
                racers.remove(racer);
                updateRanking();
                if (listener != null) listener.onRacerLeft(racer.kernelAddress);

            } else if (data instanceof CrossGateData) {

                crossGate(racer, ((CrossGateData)data).getGateIndex());

            } else if (data instanceof EndLapData) {

                endLap(racer, ((EndLapData)data).getLapTime());

            } else if (data instanceof DeathData) {

                // Deaths are only counted here, and resetRace clears them.
                racer.deaths++;

            } else if (data instanceof SteeringErrorData) {

                racer.errors++;
                // The listener receives the running total of errors, not just the increment.
                if (listener != null) listener.onSteeringError(racer.kernelAddress, racer.errors, getRaceTime());
            }
        }
    }

    public ParameterManager.ParameterList getParameterList()
    {
        ParameterManager.ParameterList parameters = new ParameterManager.ParameterList() {};
        parameters.addFloat(START_SPEED_KEY, "speed of the ships at the start");
        parameters.addFloat(COUNTDOWN_KEY, "seconds between the start order and the start");
        return parameters;
    }

    public RoleInterfaceList getInterfaceList()
    {
        return new RoleInterfaceList();
    }

    public GlobalStateList getGlobalStateList()
    {
        return new GlobalStateList();
    }

    public void handleParameter(String parameter, Object value) {}

    // handleEvent
    //
    // le classement de la vérité (getState), sur chacune de ses copies : la RaceProperty que lit le
    // HUD des courses (RaceController) ; la vérité a déjà ses départ et arrivée
    public void handleEvent(Object parameter)
    {
        // The payload is what the referee's getState produced.
        SynchroData data = (SynchroData)parameter;
        ArrayList ranking = new ArrayList();
        boolean timeout = false;

        for (int i = 0; i < data.nicknames.length; ++i) {

            RankingEntry entry = new RankingEntry();
            entry.playerName = data.nicknames[i];
            entry.levelId = data.levels[i];
            entry.shipId = data.ships[i];
            entry.gateNumber = data.scores[i];
            entry.totalTime = data.times[i];
            entry.bestLapTime = data.bestTimes[i];
            // A time of 0 or less means no finish time has been recorded for this racer.
            entry.status = data.times[i] <= 0;      // en course : tour et porte, arrivé : son temps
            ranking.add(entry);
            // timeout ends up true if any listed racer lacks a finish time. It is passed to
            // endRace.
            timeout |= entry.status;
        }

        // Acting only when started flips keeps repeated states from restarting or re-ending the
        // race.
        if (data.started != started) {

            started = data.started;
            raceProperty.setRunning(started);
            if (started) raceProperty.startRace(); else raceProperty.endRace(timeout);
        }

        raceProperty.changeRacers(ranking, ranking);
    }

    public void onFlagChanged(String name, boolean signal) {}

    // getState
    //
    // le classement, pour les ombres
    public Object getState()
    {
        return new SynchroData(racers, started);
    }

    public void setState(Object stateValue)
    {
        // The rebuilt Racers carry only nickname, address, laps, score and rank.
        racers = ((SynchroData)stateValue).getRacers(this);
    }


    // Fonctions internes

    private void register(RoleAddress address, RegisterData data)
    {
        // The address string is the string form of the racer's kernel address.
        Racer racer = new Racer(data.getName(), String.valueOf(data.getAddress()), 0, 0);
        racer.roleAddress = address;
        racer.kernelAddress = data.getAddress();
        if (listener != null) {

            // le niveau et le vaisseau du joueur, que montre le classement
            racer.levelId = listener.getRank(racer.kernelAddress);
            racer.shipId = listener.getShipId(racer.kernelAddress);
        }
        racers.add(racer);
        // A newcomer goes to the bottom of the list. Its order is a counter that resetRace never
        // clears, so orders stay unique.
        racer.rank = racers.size();
        racer.order = ++registerCount;

        // The sender is acknowledged first, then every copy gets the new list.
        sendTo(address, new RegisterValidationData());
        sendFromSelf(getState(), true);

        if (listener != null) listener.onRacerJoined(racer.kernelAddress);
    }

    // crossGate
    //
    // le score est le nombre de portes franchies dans l'ordre
    private void crossGate(Racer racer, int step)
    {
        // Only progress counts. With a score of 4, gate index 2 is ignored, while gate index 4
        // raises the score to 5. Repeated or backward gates change nothing.
        if (step + 1 <= racer.score) return;

        racer.score = step + 1;
        if (listener != null) listener.onGateCrossed(racer.kernelAddress, racer.score, getRaceTime());
        updateRanking();
    }

    private void endLap(Racer racer, float lapTime)
    {
        racer.laps++;
        // Keeps the shortest lap time. The -1 sentinel is replaced by the first lap time.
        if (racer.bestTime < 0 || lapTime < racer.bestTime) racer.bestTime = lapTime;

        if (listener != null) listener.onLapCompleted(racer.kernelAddress, racer.laps, lapTime, racer.rank);

        // The place == 0 test stops a racer from finishing twice. Laps past lapCount never match.
        if (racer.laps == lapCount && racer.place == 0) {

            // Places are handed out in finishing order: 1, 2, 3 and so on.
            racer.place = ++finishedCount;

            float totalTime = getRaceTime();
            racer.time = totalTime;
            // When there is a listener, it decides the result sent back. Otherwise the racer's own
            // place, time and score are used.
            EndRaceResult result = listener != null
                ? listener.computeEndResult(racer.kernelAddress, racer.place, totalTime, racer.bestTime, racer.bestTime)
                : new EndRaceResult(racer.place, totalTime, racer.score);

            if (tutorial) sendTo(racer.roleAddress, new EndTutorialData(racer.errors == 0, result.time));
            else sendTo(racer.roleAddress, new EndRaceData(result.place, result.time, result.score));
        }

        // The state goes out after every lap, whether or not the racer finished.
        sendFromSelf(getState(), true);
    }

    // updateRanking
    //
    // tri stable par score : à score égal l'ordre précédent, celui du premier arrivé, reste
    private void updateRanking()
    {
        // Collections.sort is stable, and compareTo puts higher scores first. With scores A 3, B 5
        // and C 3 in that order, the list becomes B, A, C, and A stays ahead of C because it was
        // there first.
        Collections.sort(racers);

        for (int i = 0; i < racers.size(); ++i) {

            Racer racer = (Racer)racers.get(i);
            if (racer.rank != i + 1) {

                racer.rank = i + 1;
                // Only racers whose rank actually moved are told.
                sendTo(racer.roleAddress, new ChangePosData(racer.rank));
            }
        }

        sendFromSelf(getState(), true);
    }

    private Racer findRacer(RoleAddress address)
    {
        for (int i = 0; i < racers.size(); ++i) {

            Racer racer = (Racer)racers.get(i);
            // Addresses are matched by their string forms.
            if (racer.roleAddress.toString().equals(String.valueOf(address))) return racer;
        }

        return null;
    }

    private double getTime()
    {
        return timeServer.getTotalSeconds();
    }

    private float getRaceTime()
    {
        // Seconds since the start as a float. The value is negative during the countdown.
        return (float)(getTime() - startTime);
    }


    // **************************************************************************************
    //
    //     Classes internes
    //
    // **************************************************************************************

    // Racer
    //
    // un inscrit : pseudonyme, adresse, tours, place au classement, score
    public class Racer implements Comparable {
    	public String nickname;
    	public String address;
    	public int laps;
    	public int rank;
    	public int score;
    	/**
    	 * Stays 0 until the racer finishes. endLap and cancelRace rely on this.
    	 */
    	public int place = 0;
    	public int deaths = 0;
    	public int errors = 0;
    	/**
    	 * -1 means no lap has been completed yet.
    	 */
    	public float bestTime = -1;
    	public float time = 0;
    	public int levelId;
    	public int shipId;
    	/**
    	 * Both addresses are set by register, and they are not part of SynchroData.
    	 */
    	RoleAddress roleAddress;
    	KernelAddress kernelAddress;
    	/**
    	 * The registration number. resetRace sorts on it to restore join order.
    	 */
    	int order;

    	public Racer(String nick, String address, int laps, int score) {
    		this.nickname = nick;
    		this.address = address;
    		this.laps = laps;
    		this.score = score;
    	}

    	public int compareTo(Object obj) {
    		// Descending score: a racer with a higher score sorts before this one.
    		return ((Racer) obj).score - this.score;
    	}

    }

    /**
     * Callbacks from the server to whoever is published at LISTENER_PATH. computeEndResult,
     * getRank and getShipId return values this class uses.
     */
    public interface RaceServerListener {
    	public void onRaceReady(RaceServer server);
    	public void onRacerJoined(KernelAddress addr);
    	public void onRacerLeft(KernelAddress addr);
    	public EndRaceResult computeEndResult(KernelAddress addr, int finalRank, float totalTime, float bestLapTime, float bestSectorTime);
    	public int getRank(KernelAddress addr);
    	public void onLapCompleted(KernelAddress addr, int laps, float lapTime, int rank);
    	public void onSpeedSet(KernelAddress addr, float mult, int totalGatesPassed);
    	public void onSpeedChanged(KernelAddress addr, float mult, int totalGatesPassed);
    	public float getBestTime(KernelAddress addr);
    	public void onRacerReplaced(KernelAddress oldAddr, KernelAddress newAddr);
    	public void onRaceStarted();
    	public int getLaps(KernelAddress addr);
    	public int getShipId(KernelAddress addr);
    	public void onGateCrossed(KernelAddress addr, int gate, float time);
    	public void onSteeringError(KernelAddress addr, int errors, float time);
    	public void onRaceCancelled(KernelAddress addr, float time);
    }

    // EndRaceResult
    //
    // place, temps et score d'arrivée
    public static class EndRaceResult {
        public int place;
        public float time;
        /**
         * endLap fills this with the racer's integer score when there is no listener.
         */
        public float score;

        public EndRaceResult(int place, float time, float score) {
            this.place = place;
            this.time = time;
            this.score = score;
        }
    }

    // SynchroData
    //
    // le classement de la vérité
    public static class SynchroData implements Serializable
    {
        /**
         * The arrays run in parallel: index i describes the i-th racer of the list, which is
         * ranking order after updateRanking.
         */
        public SynchroData(ArrayList racers, boolean started)
        {
            this.started = started;
            int count = racers.size();
            nicknames = new String[count];
            addresses = new String[count];
            laps = new int[count];
            ranks = new int[count];
            scores = new int[count];
            times = new float[count];
            bestTimes = new float[count];
            levels = new int[count];
            ships = new int[count];

            for (int i = 0; i < count; ++i) {

                Racer racer = (Racer)racers.get(i);
                nicknames[i] = racer.nickname;
                addresses[i] = racer.address;
                laps[i] = racer.laps;
                ranks[i] = racer.rank;
                scores[i] = racer.score;
                times[i] = racer.time;
                bestTimes[i] = racer.bestTime;
                levels[i] = racer.levelId;
                ships[i] = racer.shipId;
            }
        }

        public ArrayList getRacers(RaceServer server)
        {
            ArrayList racers = new ArrayList();
            for (int i = 0; i < nicknames.length; ++i) {

                Racer racer = server.new Racer(nicknames[i], addresses[i], laps[i], scores[i]);
                racer.rank = ranks[i];
                racers.add(racer);
            }

            return racers;
        }

        private void writeObject(ObjectOutputStream out) throws IOException
        {
            out.writeBoolean(started);
            // The count, laps, ranks, levels and ships are written as 16-bit shorts, so each
            // survives the round trip only within -32768..32767. Scores are written as ints.
            out.writeShort(nicknames.length);
            for (int i = 0; i < nicknames.length; ++i) {

                out.writeUTF(nicknames[i]);
                out.writeUTF(addresses[i]);
                out.writeShort(laps[i]);
                out.writeShort(ranks[i]);
                out.writeInt(scores[i]);
                out.writeFloat(times[i]);
                out.writeFloat(bestTimes[i]);
                out.writeShort(levels[i]);
                out.writeShort(ships[i]);
            }
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
        {
            // Fields must be read in exactly the order writeObject wrote them.
            started = in.readBoolean();
            int count = in.readShort();
            nicknames = new String[count];
            addresses = new String[count];
            laps = new int[count];
            ranks = new int[count];
            scores = new int[count];
            times = new float[count];
            bestTimes = new float[count];
            levels = new int[count];
            ships = new int[count];

            for (int i = 0; i < count; ++i) {

                nicknames[i] = in.readUTF();
                addresses[i] = in.readUTF();
                laps[i] = in.readShort();
                ranks[i] = in.readShort();
                scores[i] = in.readInt();
                times[i] = in.readFloat();
                bestTimes[i] = in.readFloat();
                levels[i] = in.readShort();
                ships[i] = in.readShort();
            }
        }

        SynchroData() { }

        private String[] nicknames;
        private String[] addresses;
        private int[] laps;
        private int[] ranks;
        private int[] scores;
        private float[] times;
        private float[] bestTimes;
        private int[] levels;
        private int[] ships;
        private boolean started;
    }

    /**
     * A serializable racer record. Its stream order is nickname, address, startOrder, laps,
     * bestTime, pitStops, rank and racerId, and readObject mirrors that order.
     */
    public static class NewRacerData implements Serializable {
    	public String	nickname;
    	public String address;
    	public int laps;
    	public int startOrder;
    	public float bestTime;
    	public int pitStops;
    	public int rank;
    	public int racerId;

    	public NewRacerData(String nick, String address, int id, int order, int laps, float bestTime, int pitStops, int rank) {
    		this.nickname = nick;
    		this.address = address;
    		this.startOrder = order;
    		this.laps = laps;
    		this.bestTime = bestTime;
    		this.pitStops = pitStops;
    		this.rank = rank;
    		this.racerId = id;
    	}

    	private void writeObject(ObjectOutputStream out) throws IOException {
    		out.writeUTF(nickname);
    		out.writeUTF(address);
    		out.writeInt(startOrder);
    		out.writeShort(laps);
    		out.writeFloat(bestTime);
    		out.writeShort(pitStops);
    		out.writeShort(rank);
    		out.writeInt(racerId);
    	}

    	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
    		nickname = in.readUTF();
    		address = in.readUTF();
    		startOrder = in.readInt();
    		laps = in.readShort();
    		bestTime = in.readFloat();
    		pitStops = in.readShort();
    		rank = in.readShort();
    		racerId = in.readInt();
    	}

    	private NewRacerData() {

    	}
    }

    /**
     * Serialized as a single UTF string holding the racer's name.
     */
    public static class RacerDeletionData implements Serializable {

    	public String racerName;

    	public RacerDeletionData(String racerName) {
    		this.racerName = racerName;
    	}

    	private void writeObject(ObjectOutputStream out) throws IOException {
    		out.writeUTF(this.racerName);
    	}

    	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
    		this.racerName = in.readUTF();
    	}

    	private RacerDeletionData() {

    	}
    }

    // Nommées par la liste des classes de messages (ClassNames2) ; rien ne les construit,
    // elles ne portent donc rien.

    public static class RacerChangedData implements Serializable
    {
        RacerChangedData() { }

        private void writeObject(ObjectOutputStream out) throws IOException { }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException { }
    }

    public static class EndRacerData implements Serializable
    {
        EndRacerData() { }

        private void writeObject(ObjectOutputStream out) throws IOException { }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException { }
    }

    public static class InputRaceData implements Serializable
    {
        InputRaceData() { }

        private void writeObject(ObjectOutputStream out) throws IOException { }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException { }
    }


    private RaceServerListener listener;
    private RaceProperty raceProperty;
    /**
     * Kept in ranking order by updateRanking and in join order by resetRace. setState replaces the
     * whole list.
     */
    private ArrayList racers = new ArrayList();
    private TimeServer timeServer;
    private float startSpeed;
    private float countdown;
    private int lapCount;
    private int gateCount;
    /**
     * The number of racers who have finished. Each finisher's place is this count after
     * incrementing.
     */
    private int finishedCount = 0;
    /**
     * A time-server instant in seconds. It is in the future until the countdown ends.
     */
    private double startTime;
    private boolean started = false;
    private boolean tutorial = false;
    /**
     * Never reset, so each racer's order stays unique across races.
     */
    private int registerCount = 0;
}
