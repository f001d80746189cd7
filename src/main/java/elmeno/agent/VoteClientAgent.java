/*
 * Client side of a group vote: key presses or dialog calls build an AskVoteMessage for the vote
 * server, and the server's NewVoteMessage, UpdateVoteMessage and EndVoteMessage drive the vote HUD
 * and chat announcements. activate must run before anything else, because it fetches the input
 * server, registers both keys and binds the HUD window, chat agent and dialogs that the handlers
 * use; cleanup undoes those bindings. Incoming messages are only handled from processMessages,
 * which the owner has to call. currentVoteId and canVote are the shared state: a NewVoteMessage
 * sets them, and playerVote and the update and end handlers check them so that messages for other
 * votes are ignored.
 */
package elmeno.agent;

import talraren.kernel.AbstractAgent;
import talraren.kernel.Message;

import unnamed.ChangeAutoModeDialog;
import unnamed.ChangeTrackDialog;
import unnamed.ConfigKeys;
import unnamed.GameItemDatabase;
import unnamed.GameConfig;
import unnamed.GridSlot;
import unnamed.HudManager;
import unnamed.InputEvent;
import unnamed.InputServer;
import unnamed.MessageListener;
import unnamed.SafeFileSystem;
import unnamed.VfsManager;
import unnamed.VoteScreen;

import elmeno.agent.message.AskVoteMessage;
import elmeno.agent.message.EndVoteMessage;
import elmeno.agent.message.NewVoteMessage;
import elmeno.agent.message.PlayerVoteMessage;
import elmeno.agent.message.UpdateVoteMessage;
import elmeno.clientserver.vote.ChangeAutomaticModeVote;
import elmeno.clientserver.vote.ChangeTrackVote;
import elmeno.clientserver.vote.NewRaceVote;

public class VoteClientAgent extends AbstractAgent implements MessageListener {

    /**
     * Key code matched against GridSlot.getColumns in accept; it is registered in activate and
     * removed in cleanup, so both places must change together.
     */
    public static final int raceStartKey = 85;

    /**
     * Second registered key; a press casts this client's yes vote through playerVote.
     */
    public static final int playerVoteKey = 6;

    /**
     * Id of the vote shown on the HUD, or -1 when none; an EndVoteMessage resets it to -1, which
     * turns playerVote into a no-op.
     */
    private int currentVoteId = -1;

    /**
     * Saved from the last NewVoteMessage so the passed announcement can repeat the title and
     * detail after the HUD is hidden.
     */
    private String lastVoteTitle, lastVoteDetail;

    private ChatAgent chatAgent;

    private InputServer inputServer;

    private int voteCount;

    private VoteScreen voteHud;

    /**
     * True only between a NewVoteMessage from another sender and this client's first vote press.
     */
    private boolean canVote = false;

    private VfsManager agentContext;

    /**
     * Pass ratio of the current vote as received, reused on each UpdateVoteMessage to print the
     * required percentage.
     */
    private float requiredRatio;

    private String voteTitle;

    /**
     * agentContext supplies every service lookup; nothing else is resolved until activate.
     */
    public VoteClientAgent(VfsManager agentContext) {
        this.agentContext = agentContext;
    }

    /** Launched by the kernel (ServiceAgentModule): its start. */
    public void k() {
        activate();
    }

    /** Killed by the kernel (ServiceAgentModule.cleanup): its end. */
    public void c() {
        cleanup();
    }

    public void activate() {
        // The group is set up with a(true, ...) only when c("vote_group") returns false; both
        // results are checked with assert, which does nothing unless assertions are enabled.
        if (!c("vote_group")) {
            int result = a(true, "vote_group", "vote_group", null);
            assert result == 1;
        }

        int result = a("vote_group", "vote_client", (Object) null);
        assert result == 1;

        // The input server must be registered at this path before activation; any other type fails
        // the cast, and a null value fails on the next line.
        inputServer = (InputServer) agentContext.getServices().getNodeValue(
                "/sys/servers/inputserver");
        inputServer.addListener(VoteClientAgent.raceStartKey, this);
        inputServer.addListener(VoteClientAgent.playerVoteKey, this);

        // Must have run before any NewVoteMessage is handled, since handleMessage uses voteHud
        // without a null check.
        bindHud();

    }

    /**
     * Resolves the vote window and chat agent used by handleMessage, and hands this agent to the
     * two dialogs so they can call back into it.
     */
    private void bindHud() {
        SafeFileSystem services = agentContext.getServices();
        HudManager hudManager = (HudManager) services
                .getNodeValue("/elmeno/manager/hud_manager");
        voteHud = (VoteScreen) hudManager.getWindow("vote");
        chatAgent = (ChatAgent) services.getNodeValue("/sys/agents/chat");
        ChangeTrackDialog changeTrackDialog = (ChangeTrackDialog) hudManager
                .getWindow("change_track");
        changeTrackDialog.setVoteAgent(this);
        ChangeAutoModeDialog changeAutoModeDialog = (ChangeAutoModeDialog) hudManager
                .getWindow("change_automatic_mode");
        changeAutoModeDialog.setVoteAgent(this);
    }

    /**
     * Takes a message from q() on each pass while e() returns false; with block true each message
     * is consumed but not handled, so the HUD is left untouched.
     */
    public void processMessages(boolean block) {
        while (!e()) {
            Message message = q();
            if (!block) {
                handleMessage(message);
            }
        }
    }

    /**
     * Assumes activate has run: inputServer is only set there, so calling this first throws
     * NullPointerException. Both dialogs have their agent reference cleared before the listeners
     * are removed.
     */
    public void cleanup() {
        HudManager hudManager = (HudManager) agentContext.getServices()
                .getNodeValue("/elmeno/manager/hud_manager");
        ChangeTrackDialog changeTrackDialog = (ChangeTrackDialog) hudManager
                .getWindow("change_track");
        changeTrackDialog.setVoteAgent((VoteClientAgent) null);
        ChangeAutoModeDialog changeAutoModeDialog = (ChangeAutoModeDialog) hudManager
                .getWindow("change_automatic_mode");
        changeAutoModeDialog.setVoteAgent((VoteClientAgent) null);
        if (voteHud != null) {
            voteHud.setVisible(false);
        }
        inputServer.removeListener(VoteClientAgent.playerVoteKey, this);
        inputServer.removeListener(VoteClientAgent.raceStartKey, this);
    }

    /**
     * Packs the request and colour components into one AskVoteMessage; VoteServerAgent ignores it
     * while another vote is running.
     */
    public void askVote(Object target, String title, String detail,
            float requiredRatio, float red, float green, float blue) {
        sendToServer(new AskVoteMessage(target, title, detail, requiredRatio,
                red, green, blue));
    }

    public void startRaceVote() {
        // Colour components are scaled from 0–255 to 0–1, e.g. 149/255 ≈ 0.584. With ratio 0.51
        // the server passes once yes votes exceed 0.51 times the client count: 3 of 4 passes, 2 of
        // 4 does not.
        askVote(new NewRaceVote(GameConfig
                .getString(ConfigKeys.P_PLAYER_ID_STR), GameConfig
                .getString(ConfigKeys.P_GAME_ID_STR)), "Race start", null,
                0.51f, 149.0f / 255.0f, 159.0f / 255.0f, 174.0f / 255.0f);
    }

    public void askChangeTrack(String mode, int trackId, int lapNumber,
            boolean inverseTrack) {
        String modeStr = GameConfig.getString(ConfigKeys.P_GAME_MODE_STR);
        // P_CL_ID_STR must hold a decimal integer, otherwise parseInt throws NumberFormatException
        // before any vote is sent.
        int clIndex = Integer.parseInt(GameConfig
                .getString(ConfigKeys.P_CL_ID_STR));
        GameItemDatabase database = (GameItemDatabase) agentContext
                .getServices().getNodeValue("/sys/servers/databaseinfos");
        // The track id must exist in the database; the name is used only in the detail text shown
        // to voters.
        String trackName = database.getGameItems().findTrackById(trackId).getName();

        assert trackName != null;

        // For lapNumber 5 and inverseTrack false the detail ends with the lines "Lap number: 5"
        // and "Inverse track: no".
        askVote(new ChangeTrackVote(mode, trackId, lapNumber, inverseTrack),
                "Change Track", "Mode: " + mode + "\n" + "Track: " + trackName
                        + "\nLap number: " + lapNumber + "\nInverse track: "
                        + (inverseTrack ? "yes" : "no"), 0.51f,
                151.0f / 255.0f, 191.0f / 255.0f, 180.0f / 255.0f);
    }

    public void askAutomaticMode(boolean active, int racesPerTrack) {
        String title = active ? "Active automatic race mode"
                : "Deactivate automatic race mode";
        // Deactivation sends no detail, so announcePassed prints only the title.
        String detail = active ? "Race per track: " + racesPerTrack : null;
        askVote(new ChangeAutomaticModeVote(active, racesPerTrack), title,
                detail, 0.51f, 151.0f / 255.0f, 191.0f / 255.0f, 180.0f / 255.0f);
    }

    @Override
    public void accept(InputEvent event) {
        // Every event from the input server is taken as a GridSlot; any other InputEvent throws
        // ClassCastException here.
        GridSlot slotEvent = (GridSlot) event;
        // type 1: key pressed
        if (slotEvent.getType() == 1) {
            if (slotEvent.getColumns() == VoteClientAgent.raceStartKey) {
                startRaceVote();
            } else if (slotEvent.getColumns() == VoteClientAgent.playerVoteKey)
                playerVote(true);
        }

    }

    /**
     * Dispatches on message class; any other message type is ignored.
     */
    private void handleMessage(Message message) {
        if (message instanceof NewVoteMessage) {
            NewVoteMessage newVoteMessage = (NewVoteMessage) message;
            // The vote id comes from getVoteType and is compared with later update and end
            // messages.
            currentVoteId = newVoteMessage.getVoteType();
            // canVote is false when the sender equals h(), and the key hint on the HUD follows it.
            canVote = !newVoteMessage.getSender().equals(h());
            voteHud.setVisible(true);
            voteHud.setKeyVisible(canVote);
            voteTitle = newVoteMessage.getPlayerName();
            voteHud.setColor(newVoteMessage.getY(), newVoteMessage.getWidth(),
                    newVoteMessage.getHeight());
            voteHud.setInfos(newVoteMessage.getTopic());
            // Runs before requiredRatio is stored, so this first text shows 0% yes and >0%
            // required until the next UpdateVoteMessage.
            updateHud(0.0f, 0.0f);
            lastVoteTitle = newVoteMessage.getPlayerName();
            lastVoteDetail = newVoteMessage.getTopic();
            requiredRatio = newVoteMessage.getX();
        } else if (message instanceof EndVoteMessage) {
            EndVoteMessage endVoteMessage = (EndVoteMessage) message;

            // An end message for any other id is ignored, so a stale end cannot hide a newer
            // vote's HUD.
            if (currentVoteId == endVoteMessage.getVoteId()) {
                voteHud.setVisible(false);
                currentVoteId = -1;

                // getPassed chooses the announcement; lastVoteTitle and lastVoteDetail still hold
                // this vote's NewVoteMessage values.
                if (endVoteMessage.getPassed()) {
                    announcePassed(lastVoteTitle, lastVoteDetail);
                } else
                    announceFailed();
            }

        } else if (message instanceof UpdateVoteMessage) {
            UpdateVoteMessage updateVoteMessage = (UpdateVoteMessage) message;
            // Updates for other ids are ignored; the stored requiredRatio is used because the
            // server builds updates from just the id and yes ratio.
            if (updateVoteMessage.getVoteIndex() == currentVoteId) {
                updateHud(updateVoteMessage.getWeight(), requiredRatio);
            }
        }
    }

    /**
     * Percentages are truncated by the int cast: weight 2/3 shows 66%, not 67%.
     */
    private void updateHud(float weight, float requiredRatio) {
        voteHud.setVoteText("Vote: " + voteTitle + " (Yes: "
                + (int) (weight * 100) + "% Required: >"
                + (int) (requiredRatio * 100) + "%)");
    }

    private void announcePassed(String title, String detail) {
        // Announcements are skipped when bindHud found no chat agent.
        if (chatAgent != null) {
            if (detail != null) {
                title = title + "\n" + detail;
            }
            chatAgent.showSystemMessage("Vote passed: " + title);
        }
    }

    private void announceFailed() {
        if (chatAgent != null)
            chatAgent.showSystemMessage("Vote failed.");
    }

    /**
     * Only the first press per vote sends anything: both guards return early, and canVote is
     * cleared before sending so a second press stops at the second guard.
     */
    private void playerVote(boolean value) {
        if (currentVoteId < 0)
            return;

        if (!canVote)
            return;

        canVote = false;
        voteHud.setKeyVisible(canVote);
        sendToServer(new PlayerVoteMessage(currentVoteId));
    }

    /**
     * The group and role strings match VoteServerAgent.voteGroup and serverRole.
     */
    private void sendToServer(Message message) {
        a("vote_group", "vote_server", message);
    }

}
