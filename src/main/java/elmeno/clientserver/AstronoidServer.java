package elmeno.clientserver;

import databaseitem.item.GameItemDoc;
import databaseitem.item.Track;
import databaseitem.item.Tutorial;
import databaseitem.race.StartRaceInfos;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import talraren.communicator.application.TalraRenUserServer;
import talraren.kernel.AgentAddress;
import talraren.kernel.Kernel;
import talraren.kernel.KernelAddress;
import talraren.kernel.Message;

import solvilix.kernel.distributedlist.DistributedList;

import unnamed.DatabaseConfig;
import unnamed.GameProcess;
import unnamed.GameServerAgent;
import unnamed.Handler;
import unnamed.ObjectSink;
import unnamed.PropertyListener;
import unnamed.RecordTimes;
import unnamed.UserSession;

import elmeno.agent.ServerInfo;
import elmeno.agent.VoteServerAgent;
import elmeno.agent.message.ChangeShipMessage;
import elmeno.agent.message.ChangeTutorialMessage;
import elmeno.agent.message.RequestChangeShipMessage;
import elmeno.agent.message.StartRaceInfoMessage;
import elmeno.agent.message.StartTutorialRaceMessage;
import elmeno.clientserver.vote.ChangeAutomaticModeVote;
import elmeno.clientserver.vote.ChangeTrackVote;

/**
 * The Astronoid server module, one per game (ServerInstancier.getType()):
 * the creator's FirstClientIdentification opens the game, each player's
 * ClientIdentification opens a player session (GameServerAgent, on the
 * database or the XML game items as the server config says); once the
 * player's ClientAgent is seen in the role "client", the GameServerAgent
 * sends it the game's ServerInfoMessage and answers its requests (a ship
 * change: ChangeShipMessage; a tutorial (re)start: a race, StartRaceInfoMessage;
 * the next tutorial: the game's stage and laps); the votes of the game run in a
 * VoteServerAgent on the game's kernel. The game's kernel holds, as their
 * master, the games list the players' game processes join (its value: the
 * key of the game's actor list) and that actor list.
 */
public class AstronoidServer extends TalraRenUserServer implements ObjectSink, PropertyListener
{
    /** The community of the players' game processes (GameProcess's system community). */
    public static final String SYSTEM_COMMUNITY = "solvilix";

    public static final String ACTOR_LIST = GameProcess.ACTOR_LIST_KEY + "0";

    private GameServerAgent gameServerAgent;

    private VoteServerAgent voteServerAgent;

    private DistributedList gamesList;

    private DistributedList actorList;

    private Kernel kernel;

    private ServerInfo serverInfo;

    private String gameSectionId;

    private GameItemDoc gameItems;

    private Map sessions = new HashMap();

    private Set informed = new HashSet();

    public void setupKernel(Kernel kernel, Handler handler)
    {
        this.kernel = kernel;
        gameServerAgent = new GameServerAgent(null, ((DatabaseConfig) handler).getServer());
        kernel.a(gameServerAgent, "game server", kernel, false);
        voteServerAgent = new VoteServerAgent(null, this);
        kernel.a(voteServerAgent, "vote server", kernel, false);
        gamesList = new DistributedList(null, SYSTEM_COMMUNITY, GameProcess.GAMES_LIST_KEY, this, true, 0);
        kernel.a(gamesList, GameProcess.GAMES_LIST_KEY, kernel, false);
        gamesList.setValue(ACTOR_LIST);
        actorList = new DistributedList(null, SYSTEM_COMMUNITY, ACTOR_LIST, this, true, 0);
        kernel.a(actorList, ACTOR_LIST, kernel, false);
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
        AgentAddress[] clients = gameServerAgent.b("client_server_group", "client");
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
        }
        gamesList.update();
        actorList.update();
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

    /** The player (re)starts its tutorial test (ClientAgent.sendStartTutorialRace): a new race, the player its racer; its start infos. */
    private void startTutorialRace(AgentAddress client)
    {
        UserSession session = (UserSession) sessions.get(client.b());
        if (session == null)
            return;
        String raceId = gameServerAgent.startRace(serverInfo.getGameId());
        StartRaceInfos infos = gameServerAgent.registerRacer(serverInfo, session, raceId);
        if (infos != null)
            gameServerAgent.a(client, new StartRaceInfoMessage(infos));
        log("Tutorial race started: " + session + " raceId=" + raceId);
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

    /** The game is over: its agents (votes, the communicator) end. */
    public void onStop()
    {
        kernel.j();
    }

    // The lists' changes: the players' game processes follow them, the server only holds them.

    public void setProperty(String key, String name, Object content)
    {
    }

    public void setPropertyFlagged(String key, String name, Object content, boolean own, boolean fromMaster)
    {
    }

    public void setValue(String key, Object value)
    {
    }

    /** A vote passed: its change applies to the game. */
    public void accept(Object vote)
    {
        if (vote instanceof ChangeTrackVote)
        {
            ChangeTrackVote change = (ChangeTrackVote) vote;
            Track track = gameItems == null ? null : gameItems.findTrackById(change.getTrackId());
            // VoteClientAgent.askChangeTrack puts the game mode in the vote's first field
            serverInfo.updateTrack(change.getTrackName(), change.getTrackId(), change.getLapCount(),
                    track == null ? serverInfo.getGateNb() : track.getGateNumber(), change.getReversed());
            gameSectionId = gameServerAgent.restartGameSection(serverInfo, gameSectionId);
        }
        else if (vote instanceof ChangeAutomaticModeVote)
        {
            ChangeAutomaticModeVote change = (ChangeAutomaticModeVote) vote;
            serverInfo.updateAutomaticMode(change.getEnabled(), change.getThreshold());
        }
        log("Vote passed: " + vote + " " + serverInfo);
    }
}
