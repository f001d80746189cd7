package elmeno.clientserver;

import databaseitem.item.GameItemDoc;
import databaseitem.item.Track;

import java.util.HashMap;
import java.util.Map;

import talraren.communicator.application.TalraRenUserServer;
import talraren.kernel.Kernel;
import talraren.kernel.KernelAddress;

import unnamed.DatabaseConfig;
import unnamed.GameServerAgent;
import unnamed.Handler;
import unnamed.ObjectSink;
import unnamed.UserSession;

import elmeno.agent.ServerInfo;
import elmeno.agent.VoteServerAgent;
import elmeno.clientserver.vote.ChangeAutomaticModeVote;
import elmeno.clientserver.vote.ChangeTrackVote;

/**
 * The Astronoid server module, one per game (ServerInstancier.getType()):
 * the creator's FirstClientIdentification opens the game, each player's
 * ClientIdentification opens a player session (GameServerAgent, on the
 * database or the XML game items as the server config says); the votes of
 * the game run in a VoteServerAgent on the game's kernel.
 */
public class AstronoidServer extends TalraRenUserServer implements ObjectSink
{
    private GameServerAgent gameServerAgent;

    private VoteServerAgent voteServerAgent;

    private Kernel kernel;

    private ServerInfo serverInfo;

    private String gameSectionId;

    private GameItemDoc gameItems;

    private Map sessions = new HashMap();

    public void setupKernel(Kernel kernel, Handler handler)
    {
        this.kernel = kernel;
        gameServerAgent = new GameServerAgent(null, ((DatabaseConfig) handler).getServer());
        voteServerAgent = new VoteServerAgent(null, this);
        kernel.a(voteServerAgent, "vote server", kernel, false);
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
        voteServerAgent.tick(time);
    }

    public void onStart()
    {
        voteServerAgent.activate();
    }

    /** The game is over: its agents (votes, the communicator) end. */
    public void onStop()
    {
        kernel.j();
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
