package network.completenetwork.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static network.completenetwork.server.GameClients.pump;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


import talraren.kernel.AbstractAgent;
import talraren.kernel.Kernel;
import talraren.kernel.Message;

import unnamed.ChatLine;
import unnamed.ChatPanel;
import unnamed.ClientHud;
import unnamed.ClientSettings;
import unnamed.ConfigKeys;
import unnamed.GameConfig;
import unnamed.HudManager;
import unnamed.TextBubble;
import unnamed.VfsManager;
import unnamed.ChangeAutoModeDialog;
import unnamed.ChangeTrackDialog;
import unnamed.GameItemDatabase;
import unnamed.InputEvent;
import unnamed.InputServer;
import unnamed.KeyboardEvent;
import unnamed.Language;
import unnamed.SafeFileSystem;
import unnamed.RaceController2;
import unnamed.VoteScreen;

import elmeno.agent.VoteServerAgent;
import elmeno.agent.ChatAgent;
import elmeno.agent.VoteClientAgent;
import elmeno.agent.message.ChangeShipActionRequestMessage;
import elmeno.agent.message.ChangeShipMessage;
import elmeno.agent.message.ChangeShipSessionMessage;
import elmeno.agent.message.ChangeTrackMessage;
import elmeno.agent.message.EndChangeShipSessionMessage;
import elmeno.agent.message.NextRaceMessage;
import elmeno.agent.message.RequestChangeShipMessage;
import elmeno.agent.message.ServerInfoMessage;
import elmeno.clientserver.AstronoidServer;

import solvilix.kernel.distributedlist.DistributedList;

import unnamed.GameProcess;
import elmeno.communicator.ElmenoCommunicator;

import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import bugtracker.BugTracker;

import smtpsink.SmtpSink;

import network.InetCommunicationAddress;
import network.completenetwork.server.GameClients.Client;

import unnamed.Lifecycle3;
import unnamed.LogRegistry;
import unnamed.NetworkClient;
import unnamed.PrintStreamLogger;

import elmeno.agent.ServerInfo;
import elmeno.clientserver.ClientIdentification;
import elmeno.clientserver.FirstClientIdentification;

/**
 * Runs the game server command (max_game 2, the shipped server config:
 * game items from XML) and joins it with the project's complete-network
 * clients on 127.0.0.1.
 */
public class CompleteNetworkServerMainTest
{
    /**
     * Other ports derive from this one: PORT + 50 for the broken server, PORT + 100 for the
     * creator, PORT + 120 for the second player, and PORT + 200 upward (47510, 47511, …) for the
     * Client instances. Keep these ranges apart.
     */
    private static final int PORT = 47310;

    private static Process server;

    /**
     * This list is filled with the server's output while tests read it. It is synchronized, and
     * iterating it needs its lock, as in await.
     */
    private static final List<String> out = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Everything added here is cleared in stopServer before the server process is destroyed.
     */
    private static final List<NetworkClient> clients = new ArrayList<NetworkClient>();

    /**
     * Each client() call takes the next port, and a port is never handed out twice.
     */
    private static int nextPort = PORT + 200;

    /** The players of game1 (PlayerKernels), all of whom vote. */
    private static final List<PlayerKernel> players = Collections.synchronizedList(new ArrayList<PlayerKernel>());

    @BeforeClass
    public static void startServer() throws Exception
    {
        // The items file is copied to this absolute path before the server starts.
        // REPLACE_EXISTING lets a rerun overwrite the earlier copy.
        File items = new File("/dev/elmeno-data/devgameitems/gameitems.txt");
        items.getParentFile().mkdirs();
        Files.copy(new File("data/devgameitems/gameitems.txt").toPath(), items.toPath(), StandardCopyOption.REPLACE_EXISTING);

        server = ClientSettings.startGameServer(PORT, out);
        BugTracker.configure(null, "dev");
        ClientSettings.load();
        ClientSettings.loadLanguage();
        LogRegistry.register("events", new PrintStreamLogger(System.out));
        // No test may run before the server's UDP receiver is listening.
        assertTrue(out.toString(), await("UDPReceiver listening on port " + PORT));
    }

    @AfterClass
    public static void stopServer()
    {
        for (NetworkClient client : clients)
            client.clear();
        server.destroy();
    }

    private static boolean await(String line) throws InterruptedException
    {
        // This polls at most 200 times 50 ms, about 10 seconds, before giving up.
        for (int i = 0; i < 200; i++)
        {
            // Iterating a synchronized list without holding its lock can break while the server
            // output keeps arriving.
            synchronized (out)
            {
                for (String l : out)
                    if (l.contains(line))
                        return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** A client of the game on PORT, on the next free local port, closed after the tests. */
    private static Client client(boolean creator, String game, String version, Object identification) throws Exception
    {
        Client client = new Client(creator, PORT, nextPort++, game, version, identification);
        clients.add(client.network);
        return client;
    }

    private static ServerInfo gameInfo(String game)
    {
        // Every game gets the same info except for its id.
        return new ServerInfo(game, "dev", 3, 8, 1, "course", 1, false, 0, false, 1, false);
    }

    /** A player's kernel with its ElmenoCommunicator, as ConnectionAgent sets them up, and its ChatAgent and VoteClientAgent on its HUD. */
    static class PlayerKernel implements Lifecycle3, GameClients.Updated
    {
        final List<String> states = Collections.synchronizedList(new ArrayList<String>());
        final Kernel kernel = new Kernel("Kernel", true);
        final ElmenoCommunicator communicator;
        final ChatAgent chat;
        final ChatPanel chatPanel;
        final VoteClientAgent vote;
        final AbstractAgent client;
        final List<Message> serverMessages = Collections.synchronizedList(new ArrayList<Message>());
        final InputServer input;
        final HudManager windows;

        PlayerKernel(boolean creator, Object identification, int port, String nickname) throws Exception
        {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            communicator = new ElmenoCommunicator(creator, port, new InetCommunicationAddress(local, PORT),
                    new InetCommunicationAddress(local, PORT + 90), "game1", identification);
            communicator.setListener(this);
            kernel.a(communicator, "communicator", null, false);
            kernel.c("epiphyt_com");
            // The supervisor is added so that stopServer clears it too.
            clients.add(communicator.getClientSupervisor());

            // the client's HUD windows (GameWindowGroup) and game items (ConnectionAgent: track 1 is the current one)
            VfsManager hud = ClientHud.start();
            SafeFileSystem services = hud.getServices();
            input = (InputServer) services.getNodeValue(InputServer.PATH);
            new GameItemDatabase(hud).loadGameItems();
            // GameConfig is set through static calls, so every PlayerKernel writes the same keys
            // and the last one built wins.
            GameConfig.setString(ConfigKeys.P_CL_ID_STR, "1");
            windows = (HudManager) services.getNodeValue("/elmeno/manager/hud_manager");
            windows.addWindow(chatPanel = new ChatPanel(hud));
            windows.addWindow(new VoteScreen(hud));
            windows.addWindow(new ChangeTrackDialog(hud));
            windows.addWindow(new ChangeAutoModeDialog(hud));
            // ServiceAgentModule's start: the chat agent, then the vote agent, on the kernel
            GameConfig.setString(ConfigKeys.P_NICKNAME_STR, nickname);
            chat = new ChatAgent(hud);
            kernel.a(chat, null, null, false);
            services.createNode("/sys/agents/chat", chat);
            vote = new VoteClientAgent(hud);
            kernel.a(vote, null, null, false);
            // where ClientAgent.joinServerGroup puts the client: the role "client" of client_server_group
            client = new AbstractAgent();
            kernel.a(client, null, null, false);
            // The group is created only if it does not exist yet; otherwise the agent just takes
            // its role in it.
            if (!client.c("client_server_group"))
                client.a(true, "client_server_group", "client_server_group", null);
            client.a("client_server_group", "client", (Object) null);
            // Tests that use all players read this list, so it holds every PlayerKernel built so
            // far, and always the creator.
            players.add(this);
        }

        /**
         * One tick of this player: the kernel, then the communicator, chat and vote agents, then
         * every message queued for the client role is moved into serverMessages.
         */
        public void update()
        {
            kernel.b();
            communicator.processMessages();
            chat.processMessages(false);
            vote.processMessages(false);
            while (!client.e())
                serverMessages.add(client.q());
        }

        /**
         * These callbacks record the client's states; creator() waits for "show", and refusals
         * arrive as labels.
         */
        public void show() { states.add("show"); }
        public void hide() { states.add("hide"); }
        public void setLabel(String label) { states.add(label); }
    }

    /**
     * The creator is shared by all tests and built only once, by whichever test runs first. JUnit
     * gives no order, so each test calls creator() itself.
     */
    private static PlayerKernel creator;

    /** The creator of game1, the one game max_game allows. */
    private static synchronized PlayerKernel creator() throws Exception
    {
        if (creator == null)
        {
            creator = new PlayerKernel(true, new FirstClientIdentification("key1", "user1", "Nick1", "pla1", 1,
                    "plakey1", 1, "english", gameInfo("game1")), PORT + 100, "Nick1");
            final PlayerKernel c = creator;
            assertTrue(c.states + " " + out, pump(new PlayerKernel[] { c }, () -> c.states.contains("show")));
        }
        return creator;
    }

    @Test
    public void twoPlayersJoinOneGameChatAndVote() throws Exception
    {
        final PlayerKernel first = creator();
        // This is not cached, so each run of this test adds one more player to players.
        final PlayerKernel second = new PlayerKernel(false,
                new ClientIdentification("user2", "Nick2", "pla2", 1, "plakey2", 2, "english"), PORT + 120, "Nick2");
        final PlayerKernel[] both = { first, second };

        // they see each other: each kernel knows both players in the chat group
        assertTrue(first.states + " " + second.states + " " + out, pump(both,
                () -> first.chat.b(ChatAgent.CHAT_GROUP, ChatAgent.CHAT_ROLE).length == 2
                        && second.chat.b(ChatAgent.CHAT_GROUP, ChatAgent.CHAT_ROLE).length == 2
                        && first.vote.b(VoteServerAgent.voteGroup, VoteServerAgent.serverRole).length == 1));
        // The server log counts the game's clients, which are now the creator and this player.
        assertTrue(out.toString(), await("Game game1: client added (2)"));

        // the server sends each player's client the game's info and its game items (the XML items: two tracks)
        assertTrue(pump(both, () -> first.serverMessages.size() == 1 && second.serverMessages.size() == 1));
        ServerInfoMessage info = (ServerInfoMessage) second.serverMessages.get(0);
        assertEquals("game1", info.getServerInfo().getGameId());
        assertEquals(2, info.getGameItem().getTracks().length);
        assertEquals(2, info.getAvailableItem().getShipIds().length);
        assertEquals(-1f, info.getStartTime(), 0f);
        // the games list their game processes wait for (GameProcess.connectGamesList) is held by the server
        assertTrue(pump(both, () -> DistributedList.exists(first.client, AstronoidServer.SYSTEM_COMMUNITY, GameProcess.GAMES_LIST_KEY)
                && DistributedList.exists(second.client, AstronoidServer.SYSTEM_COMMUNITY, GameProcess.GAMES_LIST_KEY)));

        // the first one opens the chat field with the chat key and enters a line: it shows on the second one's HUD
        first.chat.reload("lg_ctrl_chat", true, false, false);
        first.chatPanel.onSubmit("hello");
        assertTrue(pump(both, () -> ChatPanel.visibleOf(second.chatPanel).size() == 1));
        TextBubble sender = ChatLine.senderLabelOf((ChatLine) ChatPanel.visibleOf(second.chatPanel).getFirst());
        // The exact width of "Nick1: " shows that the sender label holds only the sender prefix.
        assertEquals(sender.measureText("Nick1: "), sender.getWidth(), 0.0f);
        // an address wider than the chat goes on over the next lines
        first.chat.reload("lg_ctrl_chat", true, false, false);
        first.chatPanel.onSubmit("http://www.astronoid.example/forum/viewtopic.php?forum=races&topic=asteroid-belt-records");
        // More than 2 lines means the line for "hello" plus at least two lines for the wrapped
        // address.
        assertTrue(pump(both, () -> ChatPanel.visibleOf(second.chatPanel).size() > 2));

        // the first one asks for a track change; the second one sees the vote and votes yes with the vote key
        first.vote.askChangeTrack("solo", 2, 2, false);
        TextBubble vote = ((VoteScreen) second.windows.getWindow("vote")).findCard("vote_label");
        assertTrue(pump(both,
                () -> vote.getWidth() == vote.measureText("Vote: Change Track (Yes: 50% Required: >51%)")));
        // the key press as the Nebula input server hands it to the client's input server
        second.input.accept(new KeyboardEvent(InputEvent.DEV_KEYBOARD, InputEvent.INPUT_KEY_DOWN, 0,
                VoteClientAgent.playerVoteKey, 0, 0));
        // the vote passes on the server; both players read it on their chat HUD
        String[] passed = { "Vote passed: Change Track", "Mode: solo", "Track: Asteroid belt", "Lap number: 2",
                "Inverse track: no" };
        // Both players' chat must end with these five lines, in this order.
        assertTrue(pump(both, () -> shows(first, passed) && shows(second, passed)));
        assertTrue(out.toString(), await("mode=solo cirId=2 lapNb=2"));
    }

    @Test
    public void shipChangeIsAnsweredWithTheNewShip() throws Exception
    {
        final PlayerKernel player = creator();
        final PlayerKernel[] one = { player };
        // The request below goes to the "server" role, so the test waits until exactly one is
        // known.
        assertTrue(pump(one, () -> player.client.b("client_server_group", "server").length == 1));

        // the creator flies ship 1 (its identification); it picks ship 2 as ClientAgent.requestShipChange asks for it
        player.client.a("client_server_group", "server", new RequestChangeShipMessage(2));
        final ChangeShipMessage[] answer = new ChangeShipMessage[1];
        assertTrue(out.toString(), pump(one, () -> {
            // The loop scans a copy because the synchronized list can grow during the scan.
            for (Message m : player.serverMessages.toArray(new Message[0]))
                if (m instanceof ChangeShipMessage)
                    answer[0] = (ChangeShipMessage) m;
            return answer[0] != null;
        }));
        // The answer is taken out so that later tests scanning serverMessages do not pick it up
        // again.
        player.serverMessages.remove(answer[0]);
        assertEquals(2, answer[0].getShipId());
        assertEquals(-1f, answer[0].getPositionX(), 0f);
        assertTrue(out.toString(), await("Ship changed: usrId=user1 username=Nick1 plaId=pla1 plaSecId=dummy_pla_sec_id shiId=2"));
    }

    @Test
    public void aPassedRaceVoteShowsEachPlayerThePreRaceCountdown() throws Exception
    {
        final PlayerKernel first = creator();
        assertTrue(out.toString(), await("Race server ready"));
        // These are all players created so far. Depending on which tests already ran, that may be
        // the creator alone.
        final PlayerKernel[] all = players.toArray(new PlayerKernel[0]);
        final NextRaceMessage[] next = new NextRaceMessage[all.length];
        assertTrue(pump(all, () -> first.vote.b(VoteServerAgent.voteGroup, VoteServerAgent.serverRole).length == 1));

        // the creator asks for a race (F2), the others vote yes with the vote key: each is told the pre race's countdown
        GameConfig.setString(ConfigKeys.P_PLAYER_ID_STR, "pla1");
        GameConfig.setString(ConfigKeys.P_GAME_ID_STR, "game1");
        first.vote.startRaceVote();
        assertTrue(out.toString(), pump(all, () -> {
            boolean told = true;
            for (int i = 0; i < all.length; i++)
            {
                if (all[i] != first)
                {
                    // Key down and key up are sent every round, so each pump round makes a fresh
                    // press until the server answers.
                    all[i].input.accept(new KeyboardEvent(InputEvent.DEV_KEYBOARD, InputEvent.INPUT_KEY_DOWN, 0,
                            VoteClientAgent.playerVoteKey, 0, 0));
                    all[i].input.accept(new KeyboardEvent(InputEvent.DEV_KEYBOARD, InputEvent.INPUT_KEY_UP, 0,
                            VoteClientAgent.playerVoteKey, 0, 0));
                }
                for (Message m : all[i].serverMessages.toArray(new Message[0]))
                    if (m instanceof NextRaceMessage)
                        next[i] = (NextRaceMessage) m;
                // The result is true only once every player has received a NextRaceMessage.
                told &= next[i] != null;
            }
            return told;
        }));
        for (int i = 0; i < all.length; i++)
        {
            assertEquals(2, next[i].getRaceIndex());
            assertEquals(RaceController2.PRE_RACE_WAIT, next[i].getTime(), 0f);
        }
        assertTrue(out.toString(), await("Race prepared: raceId="));
    }

    @Test
    public void aPassedAutomaticModeVoteRunsAChangeShipSession() throws Exception
    {
        final PlayerKernel first = creator();
        assertTrue(out.toString(), await("Race server ready"));
        final PlayerKernel[] all = players.toArray(new PlayerKernel[0]);

        // automatic mode voted: each player is shown the session's players with their ships
        ChangeShipSessionMessage[] sessions = passVote(first, all, () -> first.vote.askAutomaticMode(true, 1), ChangeShipSessionMessage.class);
        for (int i = 0; i < all.length; i++)
        {
            // The session lists one ship for each player.
            assertEquals(all.length, sessions[i].getShipIds().length);
            assertTrue(Arrays.asList(sessions[i].getShipNames()).contains("Nick1"));
            assertEquals(RaceController2.SHORT_WAIT, sessions[i].getDuration(), 0f);
        }

        // each picks ship 2 and is ready (ShipPreviewDialog): the session ends before its time, each flies ship 2
        for (PlayerKernel player : all)
            player.client.a("client_server_group", "server", new ChangeShipActionRequestMessage(2, true));
        EndChangeShipSessionMessage[] ends = received(all, EndChangeShipSessionMessage.class);
        for (int i = 0; i < all.length; i++)
            assertEquals(2, ends[i].getShipId());
        assertTrue(out.toString(), await("Change ship session ended: usrId=user1 username=Nick1 plaId=pla1 plaSecId=dummy_pla_sec_id shiId=2"));
    }

    @Test
    public void aPassedTrackVoteSendsEachPlayerTheNewTrack() throws Exception
    {
        final PlayerKernel first = creator();
        assertTrue(out.toString(), await("Race server ready"));
        final PlayerKernel[] all = players.toArray(new PlayerKernel[0]);

        ChangeTrackMessage[] tracks = passVote(first, all, () -> first.vote.askChangeTrack("course", 2, 4, false), ChangeTrackMessage.class);
        for (int i = 0; i < all.length; i++)
        {
            assertEquals(2, tracks[i].getTrackId());
            assertEquals(4, tracks[i].getLapNumber());
            assertEquals("course", tracks[i].getMode());
            // no record on the track without a database (ClientAgent's cockpit record times)
            assertEquals(-1f, tracks[i].getMinValue(), 0f);
        }
    }

    /** The vote asked by the creator passes (the others vote yes with the vote key): each player's first message of the type after it. */
    private static <T extends Message> T[] passVote(final PlayerKernel first, final PlayerKernel[] all, Runnable ask, Class<T> type)
            throws Exception
    {
        assertTrue(pump(all, () -> first.vote.b(VoteServerAgent.voteGroup, VoteServerAgent.serverRole).length == 1));
        // Messages are cleared so that one sent before the vote cannot be taken as its result.
        for (PlayerKernel player : all)
            player.serverMessages.clear();
        GameConfig.setString(ConfigKeys.P_PLAYER_ID_STR, "pla1");
        GameConfig.setString(ConfigKeys.P_GAME_ID_STR, "game1");
        ask.run();
        // The vote key is pressed between pump rounds until every player has the message.
        return received(all, type, () -> {
            for (PlayerKernel player : all)
                if (player != first)
                {
                    player.input.accept(new KeyboardEvent(InputEvent.DEV_KEYBOARD, InputEvent.INPUT_KEY_DOWN, 0,
                            VoteClientAgent.playerVoteKey, 0, 0));
                    player.input.accept(new KeyboardEvent(InputEvent.DEV_KEYBOARD, InputEvent.INPUT_KEY_UP, 0,
                            VoteClientAgent.playerVoteKey, 0, 0));
                }
        });
    }

    private static <T extends Message> T[] received(PlayerKernel[] all, Class<T> type) throws Exception
    {
        return received(all, type, () -> {});
    }

    /** Each player's first message of the type (taken out of its messages), doing the step between two pumps. */
    @SuppressWarnings("unchecked")
    private static <T extends Message> T[] received(final PlayerKernel[] all, final Class<T> type, final Runnable step) throws Exception
    {
        // The array is created by reflection so that it really is a T[]. A cast of a Message[]
        // would fail when returned as the caller's type.
        final T[] got = (T[]) java.lang.reflect.Array.newInstance(type, all.length);
        assertTrue(out.toString(), pump(all, () -> {
            step.run();
            boolean each = true;
            for (int i = 0; i < all.length; i++)
            {
                for (Message m : all[i].serverMessages.toArray(new Message[0]))
                    if (got[i] == null && type.isInstance(m))
                    {
                        got[i] = (T) m;
                        all[i].serverMessages.remove(m);
                    }
                each &= got[i] != null;
            }
            return each;
        }));
        return got;
    }

    /** The player's chat HUD ends with these lines (a system message's lines are in the sender labels). */
    private static boolean shows(PlayerKernel player, String[] lines)
    {
        List visible = ChatPanel.visibleOf(player.chatPanel);
        // If there are fewer visible lines than expected lines, the result is false.
        if (visible.size() < lines.length)
            return false;
        for (int i = 0; i < lines.length; i++)
        {
            // This compares the last lines.length lines. For example, with 7 visible and 5
            // expected, indexes 2 to 6 are checked.
            TextBubble label = ChatLine.senderLabelOf((ChatLine) visible.get(visible.size() - lines.length + i));
            // A hidden label counts as not shown, even if its width matches.
            if (!label.isVisible() || label.getWidth() != label.measureText(lines[i]))
                return false;
        }
        return true;
    }

    /**
     * The second game is built only once and shared by the tests that need game2 to exist.
     */
    private static Client secondGame;

    /** The creator of game2: with game1, max_game is reached. */
    private static synchronized Client secondGame() throws Exception
    {
        if (secondGame == null)
        {
            secondGame = client(true, "game2", "dev", new FirstClientIdentification("key2", "user20", "Nick20",
                    "pla20", 1, "plakey20", 1, "english", gameInfo("game2")));
            final Client c = secondGame;
            assertTrue(c.states + " " + out, pump(new Client[] { c }, () -> c.states.contains("show")));
        }
        return secondGame;
    }

    private static Client player(String game, String version, int n) throws Exception
    {
        return client(false, game, version,
                new ClientIdentification("user" + n, "Nick" + n, "pla" + n, 1, "plakey" + n, 1, "english"));
    }

    @Test
    public void clientWithAnotherVersionIsRefused() throws Exception
    {
        // The version "1.0" differs from the server's "dev", so the connection has to be refused.
        final Client client = player("game1", "1.0", 3);

        assertTrue(client.states.toString(), pump(new Client[] { client }, () -> client.states.contains(
                "Server connection refused : Bad version: your version=1.0 server version=dev")));
    }

    @Test
    public void gamePastMaxGameIsRefused() throws Exception
    {
        creator();
        // With game1 and game2 open, the limit of 2 is reached, so game3 has to be refused.
        secondGame();
        final Client other = client(true, "game3", "dev", new FirstClientIdentification("key3", "user4", "Nick4",
                "pla4", 1, "plakey4", 1, "english", gameInfo("game3")));
        assertTrue(other.states.toString(), pump(new Client[] { other }, () -> other.states.contains(
                "Server connection refused : Unable to create game: max game number reached (2)")));
    }

    @Test
    public void playerOfAGameNobodyCreatedIsRefused() throws Exception
    {
        final Client client = player("game9", "dev", 5);

        assertTrue(client.states.toString(), pump(new Client[] { client },
                () -> client.states.contains("Server connection refused : This game is closed")));
    }

    @Test
    public void ninthClientIsRefused() throws Exception
    {
        final List<Client> game = new ArrayList<Client>();
        game.add(secondGame());
        // The creator plus 7 players makes 8, the game's limit. Nicknames run from Nick30 to
        // Nick36.
        for (int i = 0; i < 7; i++)
            game.add(player("game2", "dev", 30 + i));
        final Client[] all = game.toArray(new Client[0]);
        assertTrue(out.toString(), pump(all, () -> {
            for (Client c : all)
                if (!c.states.contains("show"))
                    return false;
            return true;
        }));

        // The ninth player connects only after all eight have "show".
        final Client ninth = player("game2", "dev", 39);
        assertTrue(ninth.states.toString(), pump(new Client[] { ninth },
                () -> ninth.states.contains("Server connection refused : This game is full (8 players)")));
    }

    @Test
    public void missingServerConfigIsAFatalErrorMailedToTheAdmins() throws Exception
    {
        // The SMTP sink listens on port 25 before the server starts, so it can take the fatal
        // error mail.
        SmtpSink sink = new SmtpSink(25, null);
        try
        {
            // The recipient argument holds two addresses joined by ";". The config path does not
            // exist, so startup has to fail with exit code 1.
            Process broken = new ProcessBuilder(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "--add-opens", "java.base/java.util=ALL-UNNAMED", "-cp",
                    System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                    "network.completenetwork.server.CompleteNetworkServerMain", Integer.toString(PORT + 50), "1",
                    "elmeno.clientserver.ServerInstancier", "stdout", "127.0.0.1", "ops@example.org;dev@example.org",
                    "/no-version-file", "no-such-dir/server.cfg")).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            assertTrue(broken.waitFor(20, TimeUnit.SECONDS));
            assertEquals(1, broken.exitValue());
            // This waits up to 5000 ms for exactly one mail.
            List<SmtpSink.Mail> mails = sink.awaitMails(1, 5000);
            assertEquals(1, mails.size());
            SmtpSink.Mail mail = mails.get(0);
            assertEquals(Arrays.asList("ops@example.org", "dev@example.org"), mail.recipients);
            assertTrue(mail.getSubject(), mail.getSubject().startsWith("[FATAL_BUG][Server] : no-such-dir/server.cfg"));
        }
        finally
        {
            // The sink is closed in finally so port 25 is freed even when an assertion fails.
            sink.close();
        }
    }
}
