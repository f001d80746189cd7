package elmeno.clientserver;

import databaseitem.item.GameItemDoc;
import databaseitem.item.Track;
import databaseitem.item.Tutorial;
import databaseitem.race.StartRaceInfos;
import databaseitem.race.TutorialResult;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import talraren.communicator.application.TalraRenUserServer;
import talraren.kernel.AgentAddress;
import talraren.kernel.Kernel;
import talraren.kernel.KernelAddress;
import talraren.kernel.Message;

import unnamed.Actor;
import unnamed.ActorListener2;
import unnamed.ClientView;
import unnamed.DataArchive;
import unnamed.DatabaseConfig;
import unnamed.FrameTimer2;
import unnamed.GameLauncher;
import unnamed.GameProcess;
import unnamed.GameServerAgent;
import unnamed.Handler;
import unnamed.LatencyProvider;
import unnamed.ObjectSink;
import unnamed.RaceController2;
import unnamed.RecordTimes;
import unnamed.SafeFileSystem;
import unnamed.StatusListener;
import unnamed.UserSession;
import unnamed.VfsManager;

import elmeno.agent.ServerInfo;
import elmeno.agent.VoteServerAgent;
import elmeno.agent.message.ChangeAutomaticModeMessage;
import elmeno.agent.message.ChangeShipActionAnswerMessage;
import elmeno.agent.message.ChangeShipActionRequestMessage;
import elmeno.agent.message.ChangeShipMessage;
import elmeno.agent.message.ChangeShipSessionMessage;
import elmeno.agent.message.ChangeTrackMessage;
import elmeno.agent.message.ChangeTutorialMessage;
import elmeno.agent.message.EndChangeShipSessionMessage;
import elmeno.agent.message.NextRaceMessage;
import elmeno.agent.message.RaceResultMessage;
import elmeno.agent.message.RequestChangeShipMessage;
import elmeno.agent.message.StartRaceInfoMessage;
import elmeno.agent.message.StartTutorialRaceMessage;
import elmeno.agent.message.TutorialResultMessage;
import elmeno.clientserver.vote.ChangeAutomaticModeVote;
import elmeno.clientserver.vote.ChangeTrackVote;
import elmeno.clientserver.vote.NewRaceVote;
import elmeno.role.ComponentActor;
import elmeno.role.ComponentActorServer;
import elmeno.role.RCHComponentActor;
import elmeno.role.RCHParser;
import elmeno.role.RoleParameterValues;
import elmeno.role.application.RaceServer;

import databaseitem.race.RaceResult;

/**
 * The Astronoid server module, one per game (ServerInstancier.getType()):
 * the creator's FirstClientIdentification opens the game, each player's
 * ClientIdentification opens a player session (GameServerAgent, on the
 * database or the XML game items as the server config says); once the
 * player's ClientAgent is seen in the role "client", the GameServerAgent
 * sends it the game's ServerInfoMessage and answers its requests (a ship
 * change: ChangeShipMessage; a tutorial (re)start: a race, StartRaceInfoMessage;
 * the next tutorial: the game's stage and laps); the votes of the game run in a
 * VoteServerAgent on the game's kernel. The game's kernel hosts, as its
 * master, the game process the players' game processes join (no display:
 * its actors have no builders); it holds the truth of the race's referee
 * (rch server/race_server, the players hold its shadows) and the race
 * scheduler (RaceController2) runs the races over it: the votes start them
 * and change the track or the automatic mode, the referee's laps and ends
 * are recorded and answered.
 */
public class AstronoidServer extends TalraRenUserServer implements ObjectSink, ClientView, RaceServer.RaceServerListener,
        LatencyProvider, StatusListener, ActorListener2
{
    /** The community of the players' game processes (GameProcess's system community). */
    public static final String SYSTEM_COMMUNITY = "solvilix";

    public static final String RACE_SERVER_DOCUMENT = "server/race_server";

    private GameServerAgent gameServerAgent;

    private VoteServerAgent voteServerAgent;

    private VfsManager context;

    private FrameTimer2 timeServer = new FrameTimer2();

    private GameProcess gameProcess;

    private RaceController2 raceController;

    private RaceServer raceServer;

    private String raceId;

    private Kernel kernel;

    private ServerInfo serverInfo;

    private String gameSectionId;

    private GameItemDoc gameItems;

    private Map sessions = new HashMap();

    private Set informed = new HashSet();

    /** The change ship session's players (null outside a session), their picked ships (0: not racing) and readiness. */
    private AgentAddress[] sessionClients;

    private int[] sessionShips;

    private boolean[] sessionReady;

    public void setupKernel(Kernel kernel, Handler handler)
    {
        this.kernel = kernel;
        DatabaseConfig config = (DatabaseConfig) handler;
        gameServerAgent = new GameServerAgent(null, config.getServer());
        kernel.a(gameServerAgent, "game server", kernel, false);
        voteServerAgent = new VoteServerAgent(null, this);
        kernel.a(voteServerAgent, "vote server", kernel, false);

        // the game process, as GameLauncher builds it, without display; the .rch files are read from the rch_dir
        DataArchive.disableArchive();
        context = new VfsManager();
        SafeFileSystem services = context.getServices();
        services.createNode("/sys/servers/talraren", kernel);
        services.createNode("/sys/servers/time", timeServer);
        services.createNode("/share/assign/base_directory", new File(config.getRchDir()).getAbsoluteFile().getParent());
        services.createNode("/sys/servers/rchparser", new RCHParser(context, new Properties(), false));
        GameLauncher.createProcessServices(context);
        services.createNode("/sys/listeners/game_listener", this);
        services.createNode("/sys/listeners/actor_listener", this);
        services.createNode("/sys/listeners/master_actor_listener", new ComponentActorServer());
        services.createNode(RaceServer.LISTENER_PATH, this);
        gameProcess = new GameProcess(context, this);
        gameProcess.hostGame(null);
        gameProcess.setActive(true);
    }

    public boolean processMessage(Comparable peer, Object message)
    {
        if (message instanceof FirstClientIdentification)
        {
            if (serverInfo != null)
            {
                log("Game already opened, refused: " + peer);
                return false;
            }
            FirstClientIdentification first = (FirstClientIdentification) message;
            gameSectionId = gameServerAgent.beginGame(first);
            if (gameSectionId == null)
            {
                log("Game refused: " + first.getLabel());
                return false;
            }
            serverInfo = first.getServerInfo();
            gameItems = gameServerAgent.loadGameItemDoc(serverInfo, null);
            gameProcess.scheduleActor(RCHComponentActor.class, new ComponentActor.InitData(RACE_SERVER_DOCUMENT, new RoleParameterValues()), true);
            log("Game opened: " + serverInfo);
        }
        else if (!(message instanceof ClientIdentification) || serverInfo == null)
        {
            log("Unexpected identification from " + peer + ": " + message);
            return false;
        }

        ClientIdentification identification = (ClientIdentification) message;
        UserSession session = gameServerAgent.beginPlayer((KernelAddress) peer, serverInfo, identification);
        if (session == null)
        {
            log("Player refused: " + identification.getUserName());
            return false;
        }
        sessions.put(peer, session);
        log("Player joined: " + session);
        return true;
    }

    public void removeAgent(Comparable peer)
    {
        UserSession session = (UserSession) sessions.remove(peer);
        if (session == null)
            return;
        informed.remove(session);
        gameServerAgent.removePlayer(serverInfo, session);
        log("Player left: " + session);
        if (sessions.isEmpty())
        {
            gameServerAgent.finishGame(serverInfo, gameSectionId);
            log("Game closed: " + serverInfo);
        }
    }

    public void onTick(long time)
    {
        super.onTick(time);
        timeServer.tick();
        AgentAddress[] clients = clients();
        for (int i = 0; i < clients.length; i++)
        {
            UserSession session = (UserSession) sessions.get(clients[i].b());
            if (session != null && informed.add(session))
                gameServerAgent.sendServerInfo(clients[i], serverInfo, session);
        }
        while (!gameServerAgent.e())
        {
            Message message = gameServerAgent.q();
            if (message instanceof RequestChangeShipMessage)
                changeShip(message.e(), ((RequestChangeShipMessage) message).getShipId());
            else if (message instanceof StartTutorialRaceMessage)
                startTutorialRace(message.e());
            else if (message instanceof ChangeTutorialMessage)
                changeTutorial(((ChangeTutorialMessage) message).getTutorialStep());
            else if (message instanceof ChangeShipActionRequestMessage)
                shipAction(message.e(), ((ChangeShipActionRequestMessage) message).getActionId(), ((ChangeShipActionRequestMessage) message).getEnabled());
        }
        gameProcess.updateGamesList();
        if (gameProcess.hasActorList())
        {
            gameProcess.update();
            gameProcess.runPhaseTwo();
            gameProcess.runPhaseOne();
            gameProcess.runPhaseFour();
            gameProcess.runPhaseThree();
        }
        if (raceController != null)
            raceController.updateState();
        voteServerAgent.tick(time);
    }

    /** A player picked another ship (ClientAgent.requestShipChange): it is the player's now, with its record times. */
    private void changeShip(AgentAddress client, int shipId)
    {
        UserSession session = (UserSession) sessions.get(client.b());
        if (session == null)
            return;
        RecordTimes times = gameServerAgent.changeShip(serverInfo, session, shipId);
        gameServerAgent.a(client, new ChangeShipMessage(shipId, times.officialTime(), times.personalTime()));
        log("Ship changed: " + session);
    }

    /** A player of the change ship session picked a ship (0: not racing), ready or not: every player sees it; all ready, the session ends. */
    private void shipAction(AgentAddress client, int shipId, boolean ready)
    {
        int index = sessionClients == null ? -1 : Arrays.asList(sessionClients).indexOf(client);
        if (index < 0)
            return;
        sessionShips[index] = shipId;
        sessionReady[index] = ready;
        for (int i = 0; i < sessionClients.length; i++)
            gameServerAgent.a(sessionClients[i], new ChangeShipActionAnswerMessage(index, shipId, ready));
        for (int i = 0; i < sessionReady.length && ready; i++)
            ready = sessionReady[i];
        if (ready)
            raceController.finishChangeShip();
    }

    /** The player (re)starts its tutorial test (ClientAgent.sendStartTutorialRace): the race scheduler prepares a new race (applyState), the player its racer. */
    private void startTutorialRace(AgentAddress client)
    {
        if (raceController == null)
            return;
        raceController.restart();
        log("Tutorial race started: " + sessions.get(client.b()) + " raceId=" + raceId);
    }

    /** The player goes on to the next tutorial (ClientAgent.proceedAfterSetup): its stage and laps are the game's, in a new game section. */
    private void changeTutorial(int tutorialId)
    {
        Tutorial tutorial = gameItems.findTutorialById(tutorialId);
        assert tutorial != null : "Unknown tutorial: " + tutorialId;
        serverInfo.updateStageAndLaps(tutorialId, tutorial.getLaps());
        gameSectionId = gameServerAgent.restartGameSection(serverInfo, gameSectionId);
        log("Tutorial changed: " + serverInfo + " stage=" + tutorialId);
    }

    public void onStart()
    {
        voteServerAgent.activate();
        gameServerAgent.activate();
    }

    /** The game is over: its game process and its agents (votes, the communicator) end. */
    public void onStop()
    {
        gameProcess.close();
        kernel.j();
    }

    /** A vote passed: the race scheduler applies it (once the referee is ready). */
    public void accept(Object vote)
    {
        if (raceController == null)
        {
            log("Vote passed before the race server is ready, ignored: " + vote);
            return;
        }
        if (vote instanceof NewRaceVote)
            raceController.restart();
        else if (vote instanceof ChangeTrackVote)
        {
            ChangeTrackVote change = (ChangeTrackVote) vote;
            // VoteClientAgent.askChangeTrack puts the game mode in the vote's first field
            raceController.selectTrack(change.getTrackName(), change.getTrackId(), change.getLapCount(), change.getReversed());
        }
        else if (vote instanceof ChangeAutomaticModeVote)
        {
            ChangeAutomaticModeVote change = (ChangeAutomaticModeVote) vote;
            raceController.setPlayerState(change.getEnabled(), change.getThreshold());
        }
        log("Vote passed: " + vote + " " + serverInfo);
    }

    /** The players' client agents (a message object goes to one of them only). */
    private AgentAddress[] clients()
    {
        return gameServerAgent.b("client_server_group", "client");
    }

    /** To the client agent of the player on this kernel. */
    private void sendToPlayer(KernelAddress address, Message message)
    {
        AgentAddress[] clients = clients();
        for (int i = 0; i < clients.length; i++)
            if (clients[i].b().equals(address))
                gameServerAgent.a(clients[i], message);
    }

    // ClientView: the race scheduler's states (manual mode: no race, pre race, race)

    /** The change ship session begins (automatic mode): each player sees the players with their ships and picks one. */
    public void setVolume(float duration)
    {
        sessionClients = clients();
        sessionShips = new int[sessionClients.length];
        sessionReady = new boolean[sessionClients.length];
        String[] names = new String[sessionClients.length];
        for (int i = 0; i < sessionClients.length; i++)
        {
            UserSession session = (UserSession) sessions.get(sessionClients[i].b());
            names[i] = session == null ? " " : session.getUsername();
            sessionShips[i] = session == null ? 0 : session.getShardId();
        }
        for (int i = 0; i < sessionClients.length; i++)
            gameServerAgent.a(sessionClients[i], new ChangeShipSessionMessage(names, (int[]) sessionShips.clone(), duration));
        log("Change ship session: " + sessionClients.length + " players, " + duration + " s");
    }

    /** The change ship session ends: each player flies the ship it picked (with its record times) or does not race. */
    public void start()
    {
        for (int i = 0; i < sessionClients.length; i++)
        {
            UserSession session = (UserSession) sessions.get(sessionClients[i].b());
            if (session == null)
                continue;
            RecordTimes times = sessionShips[i] == 0 ? gameServerAgent.loadRecordTimes(serverInfo, session)
                    : gameServerAgent.changeShip(serverInfo, session, sessionShips[i]);
            gameServerAgent.a(sessionClients[i], new EndChangeShipSessionMessage(sessionShips[i], times.officialTime(), times.personalTime()));
            log("Change ship session ended: " + session + " ship=" + sessionShips[i]);
        }
        sessionClients = null;
    }

    public void setScale(float duration)
    {
    }

    public void stop()
    {
    }

    /** A race is prepared: a new race, each player its racer (its start infos); the players see the countdown. */
    public void applyState(boolean automatic, double startTime, float timeLimit)
    {
        raceId = gameServerAgent.startRace(serverInfo.getGameId());
        raceServer.resetRace();
        AgentAddress[] clients = clients();
        for (int i = 0; i < clients.length; i++)
        {
            UserSession session = (UserSession) sessions.get(clients[i].b());
            if (session == null)
                continue;
            StartRaceInfos infos = gameServerAgent.registerRacer(serverInfo, session, raceId);
            if (infos != null)
                gameServerAgent.a(clients[i], new StartRaceInfoMessage(infos));
            gameServerAgent.a(clients[i], new NextRaceMessage(2, RaceController2.PRE_RACE_WAIT));
        }
        log("Race prepared: raceId=" + raceId + " " + serverInfo);
    }

    public void pause()
    {
    }

    /** The race starts: the referee sends each racer its start. */
    public void resume()
    {
        raceServer.setLapCount(serverInfo.getLapNb());
        raceServer.setTutorial(serverInfo.getMode().equals("tutorial"));
        raceServer.startRace();
        log("Race started: raceId=" + raceId + " racers=" + raceServer.getRanking().size());
    }

    /** The race ends before all have finished: they learn it. */
    public void setEnabled(boolean immediately)
    {
        raceServer.cancelRace();
    }

    /** The time between two races (automatic mode) begins: the players see it. */
    public void setOpacity(float duration)
    {
        AgentAddress[] clients = clients();
        for (int i = 0; i < clients.length; i++)
            gameServerAgent.a(clients[i], new NextRaceMessage(1, duration));
    }

    public void clear()
    {
    }

    public void hide()
    {
    }

    public void show()
    {
    }

    /** The track changes: the game's, in a new game section; each player loads it, with its record times there. */
    public void addEntry(String mode, int trackId, int lapCount, boolean reversed)
    {
        Track track = gameItems == null ? null : gameItems.findTrackById(trackId);
        serverInfo.updateTrack(mode, trackId, lapCount, track == null ? serverInfo.getGateNb() : track.getGateNumber(), reversed);
        gameSectionId = gameServerAgent.restartGameSection(serverInfo, gameSectionId);
        AgentAddress[] clients = clients();
        for (int i = 0; i < clients.length; i++)
        {
            UserSession session = (UserSession) sessions.get(clients[i].b());
            if (session == null)
                continue;
            RecordTimes times = gameServerAgent.loadRecordTimes(serverInfo, session);
            gameServerAgent.a(clients[i], new ChangeTrackMessage(mode, trackId, lapCount, reversed, times.officialTime(), times.personalTime()));
        }
    }

    /** The automatic mode changes: the players learn it. */
    public void setMode(boolean automatic, int racesPerTrack)
    {
        serverInfo.updateAutomaticMode(automatic, racesPerTrack);
        AgentAddress[] clients = clients();
        for (int i = 0; i < clients.length; i++)
            gameServerAgent.a(clients[i], new ChangeAutomaticModeMessage(automatic, racesPerTrack));
    }

    public ServerInfo getServerInfo()
    {
        return serverInfo;
    }

    public GameItemDoc getItem()
    {
        return gameItems;
    }

    /** Nobody to race (asked as the change ship session ends): no player picked a ship. */
    public boolean isReady()
    {
        for (int i = 0; i < sessionShips.length; i++)
            if (sessionShips[i] != 0)
                return false;
        return true;
    }

    public boolean checkAccess(int trackId, String mode)
    {
        return gameServerAgent.checkGame(serverInfo.getPlayerCount(), "" + trackId, mode);
    }

    // RaceServerListener: the referee's truth, on this game process; its racers by their kernel, as the sessions

    /** The referee is up: the race scheduler starts with the game's settings. */
    public void onRaceReady(RaceServer server)
    {
        raceServer = server;
        raceController = new RaceController2(context, this);
        raceController.applyServerInfo(serverInfo);
        raceController.advance();
        log("Race server ready: " + serverInfo);
    }

    public void onRacerJoined(KernelAddress address)
    {
        log("Racer joined: " + sessions.get(address));
    }

    public void onRacerLeft(KernelAddress address)
    {
    }

    /** A racer finished: its result (a tutorial's: its test, passed without steering error) is recorded and sent; when all have, the race ends. */
    public RaceServer.EndRaceResult computeEndResult(KernelAddress address, int place, float totalTime, float bestLapTime, float bestSectorTime)
    {
        UserSession session = (UserSession) sessions.get(address);
        if (session != null && serverInfo.getMode().equals("tutorial"))
        {
            int errors = raceServer.getRacer(session.getUsername()).errors;
            TutorialResult result = gameServerAgent.endTutorialTest(serverInfo, session, raceId,
                    errors == 0 ? TutorialResult.STATUS_PASSED : TutorialResult.STATUS_FAILED, totalTime, errors);
            if (result != null)
                sendToPlayer(address, new TutorialResultMessage(result));
            log("Tutorial ended: " + session + " time=" + totalTime + " errors=" + errors);
        }
        else if (session != null)
        {
            RaceResult result = gameServerAgent.endPlayerRace(serverInfo, session, raceId, gameSectionId, place, totalTime, 0, bestLapTime);
            if (result != null)
                sendToPlayer(address, new RaceResultMessage(result));
        }
        if (place == raceServer.getRanking().size())
            raceController.finishRace();
        return new RaceServer.EndRaceResult(place, totalTime, 0);
    }

    /** The racer's level (the player's, as its identification gives it). */
    public int getRank(KernelAddress address)
    {
        UserSession session = (UserSession) sessions.get(address);
        return session == null ? 0 : session.getRank();
    }

    /** The racer's ship (the player's last ship change). */
    public int getShipId(KernelAddress address)
    {
        UserSession session = (UserSession) sessions.get(address);
        return session == null ? 0 : session.getShardId();
    }

    /** A racer's lap is recorded. */
    public void onLapCompleted(KernelAddress address, int laps, float lapTime, int rank)
    {
        UserSession session = (UserSession) sessions.get(address);
        if (session != null)
            gameServerAgent.endLap(serverInfo, session, raceId, lapTime);
    }

    public void onSpeedSet(KernelAddress address, float mult, int totalGatesPassed)
    {
    }

    public void onSpeedChanged(KernelAddress address, float mult, int totalGatesPassed)
    {
    }

    public float getBestTime(KernelAddress address)
    {
        return 0;
    }

    public void onRacerReplaced(KernelAddress oldAddress, KernelAddress newAddress)
    {
    }

    public void onRaceStarted()
    {
    }

    public int getLaps(KernelAddress address)
    {
        return 0;
    }

    /** A tutorial's gate crossed in order is recorded. */
    public void onGateCrossed(KernelAddress address, int gate, float time)
    {
        UserSession session = tutorialSession(address);
        if (session != null)
            gameServerAgent.crossTutorialGate(session, raceId, gate, time);
    }

    /** A tutorial's steering error (a gate crossed out of its order) is recorded. */
    public void onSteeringError(KernelAddress address, int errors, float time)
    {
        UserSession session = tutorialSession(address);
        if (session != null)
            gameServerAgent.reportSteeringError(session, raceId, errors, time);
    }

    /** A racer's race was cancelled before it finished (past its time limit, or restarted); a tutorial's test failed. */
    public void onRaceCancelled(KernelAddress address, float time)
    {
        log("Race cancelled: " + sessions.get(address) + " raceId=" + raceId + " time=" + time);
        UserSession session = tutorialSession(address);
        if (session != null)
            gameServerAgent.endTutorialTest(serverInfo, session, raceId, TutorialResult.STATUS_FAILED, time,
                    raceServer.getRacer(session.getUsername()).errors);
    }

    /** The player's session on this kernel in a tutorial game, null in another game. */
    private UserSession tutorialSession(KernelAddress address)
    {
        return serverInfo.getMode().equals("tutorial") ? (UserSession) sessions.get(address) : null;
    }

    /** The game process's latency to a player: the communication's. */
    public float latencyTo(KernelAddress address)
    {
        return getLatency(address);
    }

    // The game process's listeners: the server shows nothing.

    public void onProgress(int value)
    {
    }

    public void onValue(Object value)
    {
    }

    public void onDone(boolean success, Object value)
    {
    }

    public void onFinished()
    {
    }

    public void onResult(boolean result)
    {
    }

    public void onActorAdded(Actor actor, int routeIndex)
    {
    }

    public void onActorRemoved(Actor actor)
    {
    }
}
