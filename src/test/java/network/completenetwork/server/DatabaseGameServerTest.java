/*
 * Starts a PostgreSQL cluster and the game server as child processes once for the class, then
 * connects clients and player kernels to the server and checks the rows they cause in the
 * database. State shared across tests lives in static fields: the temp directory, the server
 * process, the JDBC connection, the list of network clients that stop clears, and the creator of
 * game1. Each test that uses game1 calls creator() first, so the creator connects only once and in
 * whichever test runs first. Tests run in no fixed order against the same database. Each one
 * therefore uses its own user and local port, and queries leave out rows other tests may write.
 */
package network.completenetwork.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static network.completenetwork.server.GameClients.pump;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import bugtracker.BugTracker;

import databaseitem.item.Track;
import databaseitem.race.RaceResult;
import databaseitem.race.TutorialResult;

import solvilix.kernel.talraren.TalrarenHookServer;

import network.InetCommunicationAddress;
import network.completenetwork.server.GameClients.Client;

import talraren.kernel.AbstractAgent;
import talraren.kernel.Kernel;
import talraren.kernel.Message;

import unnamed.Actor;
import unnamed.ActorListener2;
import unnamed.ClientSettings;
import unnamed.DataArchive;
import unnamed.FrameTimer2;
import unnamed.GameLauncher;
import unnamed.GameProcess;
import unnamed.GateRegistry;
import unnamed.Lifecycle3;
import unnamed.LogRegistry;
import unnamed.NetworkClient;
import unnamed.PrintStreamLogger;
import unnamed.RaceProperties;
import unnamed.RaceProperty;
import unnamed.RankingEntry;
import unnamed.SafeFileSystem;
import unnamed.StatusListener;
import unnamed.VfsManager;

import elmeno.agent.ServerInfo;
import elmeno.agent.VoteServerAgent;
import elmeno.agent.message.AskVoteMessage;
import elmeno.agent.message.ChangeTutorialMessage;
import elmeno.agent.message.RaceResultMessage;
import elmeno.clientserver.vote.ChangeTrackVote;
import elmeno.clientserver.vote.NewRaceVote;
import elmeno.role.ComponentActor;
import elmeno.role.PropertyEventBox;
import elmeno.role.RCHComponentActor;
import elmeno.role.RCHParser;
import elmeno.role.RoleParameterValues;
import elmeno.role.application.RaceRulesTest;
import elmeno.role.application.RaceServer;
import elmeno.role.application.Racer;
import elmeno.agent.message.StartRaceInfoMessage;
import elmeno.agent.message.StartTutorialRaceMessage;
import elmeno.agent.message.TutorialResultMessage;
import elmeno.communicator.ElmenoCommunicator;
import elmeno.clientserver.ClientIdentification;
import elmeno.clientserver.FirstClientIdentification;

/**
 * The game server command with use_db=true on a PostgreSQL database (the
 * Debian package's binaries, a cluster made for the test on 127.0.0.1, the
 * tables of data/server/schema.sql): the creator's game and the players are
 * checked and recorded there.
 */
public class DatabaseGameServerTest
{
    /**
     * The server's port; each client's local port is a distinct offset from it (100, 120, 140,
     * 160, 180), and player kernels also address PORT + 90.
     */
    private static final int PORT = 48510;

    private static final int DB_PORT = 48599;

    /**
     * If initdb is not found here, start() skips the whole class through Assume.
     */
    private static final File BIN = new File("/usr/lib/postgresql/15/bin");

    private static File dir;

    private static Process server;

    private static Connection db;

    /**
     * Every network client opened by the tests is added here, so stop() clears it even after a
     * failed test.
     */
    private static final List<NetworkClient> clients = new ArrayList<NetworkClient>();

    /** A client of game1 on local port port, closed after the tests. */
    private static Client client(boolean creator, Object identification, int port) throws Exception
    {
        // Registering the client before returning means it is cleared at teardown even if the
        // caller's assertions fail.
        Client client = new Client(creator, PORT, port, "game1", "dev", identification);
        clients.add(client.network);
        return client;
    }

    /** Runs a PostgreSQL program, as the postgres user when the test runs as root. */
    private static void pg(String... command) throws Exception
    {
        List<String> line = new ArrayList<String>();
        // initdb refuses to run as root, so the program then runs as the postgres user through
        // runuser.
        if ("root".equals(System.getProperty("user.name")))
            line.addAll(Arrays.asList("runuser", "-u", "postgres", "--"));
        line.add(new File(BIN, command[0]).getPath());
        line.addAll(Arrays.asList(command).subList(1, command.length));
        // Output is discarded; only a zero exit code within 60 seconds counts, and a failure
        // message lists the whole command.
        Process p = new ProcessBuilder(line).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(line.toString(), 0, p.exitValue());
    }

    private static void run(Connection c, File script) throws Exception
    {
        String sql = new String(java.nio.file.Files.readAllBytes(script.toPath()), "UTF-8");
        Statement st = c.createStatement();
        // Drops each "--" comment up to its line end, splits the rest on ";" and executes each
        // non-blank piece as one statement. For example, "CREATE TABLE a (x int); -- note" runs
        // one statement.
        for (String statement : sql.replaceAll("--[^\n]*", "").split(";"))
            if (statement.trim().length() > 0)
                st.execute(statement);
        st.close();
    }

    @BeforeClass
    public static void start() throws Exception
    {
        Assume.assumeTrue("PostgreSQL 15 binaries", new File(BIN, "initdb").exists());
        dir = java.nio.file.Files.createTempDirectory("astronoid-db").toFile();
        // The postgres user must own the directory to create the cluster in it when the tools run
        // through runuser.
        if ("root".equals(System.getProperty("user.name")))
        {
            Process chown = new ProcessBuilder("chown", "postgres", dir.getPath()).start();
            assertTrue(chown.waitFor(10, TimeUnit.SECONDS));
            assertEquals(0, chown.exitValue());
        }
        // Trust authentication with the superuser astronoid lets the later connections pass any
        // password, including the empty one and the one in server.cfg.
        pg("initdb", "-D", dir + "/data", "-A", "trust", "-U", "astronoid");
        // The -w flag makes pg_ctl wait until the server accepts connections, so the JDBC
        // connections below do not race its start.
        pg("pg_ctl", "-D", dir + "/data", "-o", "-p " + DB_PORT + " -k " + dir + " -h 127.0.0.1", "-l", dir + "/log", "-w", "start");

        // The astronoid database is created through the default postgres database, since it cannot
        // exist before this statement.
        Connection admin = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + DB_PORT + "/postgres", "astronoid", "");
        admin.createStatement().execute("CREATE DATABASE astronoid");
        admin.close();
        db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + DB_PORT + "/astronoid", "astronoid", "");
        run(db, new File("data/server/schema.sql"));
        run(db, new File("data/server/items.sql"));
        // Six users each have one platform and key, plakey1 to plakey6, all starting with
        // pla_valid 0; game1 has key key1 and game2 has key2. The tests pass these keys, except
        // the one that sends a wrong key for pla3.
        db.createStatement().execute("INSERT INTO users VALUES ('user1', 'Nick1', 1), ('user2', 'Nick2', 1), ('user3', 'Nick3', 1), ('user4', 'Nick4', 1), ('user5', 'Nick5', 1), ('user6', 'Nick6', 1);"
                + "INSERT INTO platform VALUES ('pla1', 'user1', 'plakey1', 0), ('pla2', 'user2', 'plakey2', 0), ('pla3', 'user3', 'plakey3', 0),"
                + " ('pla4', 'user4', 'plakey4', 0), ('pla5', 'user5', 'plakey5', 0), ('pla6', 'user6', 'plakey6', 0);"
                + "INSERT INTO game VALUES ('game1', 'key1', NULL, NULL, NULL), ('game2', 'key2', NULL, NULL, NULL)");

        File config = new File(dir, "server.cfg");
        FileWriter out = new FileWriter(config);
        // stringtype=unspecified makes the PostgreSQL JDBC driver send string parameters untyped,
        // so the server infers their column types.
        out.write("use_db=true\nrch_dir=rch\ndb_host=jdbc:postgresql://127.0.0.1:" + DB_PORT
                + "/astronoid?stringtype=unspecified\ndb_user=astronoid\ndb_pass=astronoid\n");
        out.close();
        // The server runs in its own JVM; its combined output goes to server.log, which log()
        // reads to wait for its messages.
        server = new ProcessBuilder(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-opens", "java.base/java.util=ALL-UNNAMED", "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                "network.completenetwork.server.CompleteNetworkServerMain", Integer.toString(PORT), "2",
                "elmeno.clientserver.ServerInstancier", "stdout", "127.0.0.1", "admin@localhost", "/no-version-file",
                config.getPath())).redirectErrorStream(true).redirectOutput(new File(dir, "server.log")).start();
        // Client-side settings and the events logger are set up in this JVM once, before any
        // client is built.
        BugTracker.configure(null, "dev");
        ClientSettings.load();
        LogRegistry.register("events", new PrintStreamLogger(System.out));
    }

    @AfterClass
    public static void stop() throws Exception
    {
        // A null dir means start() stopped at the Assume check, so there is nothing to tear down.
        if (dir == null)
            return;
        // Clients are cleared before the server is destroyed, and the cluster is stopped only
        // after the JDBC connection is closed.
        for (NetworkClient client : clients)
            client.clear();
        if (server != null)
            server.destroy();
        if (db != null)
            db.close();
        // Immediate mode stops the cluster without waiting for sessions to end, and the temp
        // directory is then removed with it.
        pg("pg_ctl", "-D", dir + "/data", "-m", "immediate", "stop");
        new ProcessBuilder("rm", "-rf", dir.getPath()).start().waitFor(30, TimeUnit.SECONDS);
    }

    /**
     * Returns each row as one line with columns joined by single spaces and a newline after its
     * last column. For example, two rows of two columns give "pla1 1\npla2 1\n".
     */
    private static String query(String sql) throws Exception
    {
        ResultSet rs = db.createStatement().executeQuery(sql);
        StringBuilder result = new StringBuilder();
        while (rs.next())
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                result.append(i == 1 ? "" : " ").append(rs.getString(i)).append(i == rs.getMetaData().getColumnCount() ? "\n" : "");
        return result.toString();
    }

    private static ServerInfo gameInfo()
    {
        // The game1 settings the creator sends; later checks expect its first game section to have
        // mode course and cl_id 2.
        return new ServerInfo("game1", "dev", 3, 8, 2, "course", 1, false, 0, false, 1, false);
    }

    private static Client creator;

    /** The creator of game1, once the server listens. */
    private static synchronized Client creator() throws Exception
    {
        if (creator == null)
        {
            assertTrue(log(), pump(new Client[0], () -> log().contains("UDPReceiver listening on port " + PORT)));
            creator = client(true, new FirstClientIdentification("key1", "user1", "Nick1", "pla1", 1, "plakey1", 1,
                    "english", gameInfo()), PORT + 100);
            assertTrue(creator.states.toString() + log(), creator.await("show"));
        }
        return creator;
    }

    private static String log() throws Exception
    {
        // Reads the whole log again on each call, so polling conditions see lines the server has
        // appended since.
        return new String(java.nio.file.Files.readAllBytes(new File(dir, "server.log").toPath()), "UTF-8");
    }

    @Test
    public void gameAndPlayersAreCheckedAndRecorded() throws Exception
    {
        creator();
        Client player = client(false, new ClientIdentification("user2", "Nick2", "pla2", 1, "plakey2", 2, "english"),
                PORT + 120);
        assertTrue(player.states.toString() + log(), player.await("show"));

        // PostgreSQL returns the boolean gam_start IS NOT NULL as "t".
        assertEquals("game1 dev t\n", query("SELECT gam_id, gam_server, gam_start IS NOT NULL FROM game WHERE gam_id = 'game1'"));
        // pla1 and pla2 are now valid and pla3 is still 0. pla4 to pla6 are left out because other
        // tests, run in any order, may validate them.
        assertEquals("pla1 1\npla2 1\npla3 0\n", query("SELECT pla_id, pla_valid FROM platform WHERE pla_id NOT IN ('pla4', 'pla5', 'pla6') ORDER BY pla_id"));
        assertEquals("game1 course 2\n", query("SELECT gam_id, gs_mode, cl_id FROM game_section WHERE gam_id = 'game1' ORDER BY gs_id LIMIT 1"));
        // Ordered by pse_id, the creator's section comes before the player's.
        assertEquals("user1 pla1\nuser2 pla2\n", query("SELECT usr_id, pla_id FROM platform_section WHERE usr_id NOT IN ('user4', 'user5', 'user6') ORDER BY pse_id"));
    }

    /** A player's kernel with its ElmenoCommunicator and, in the role "client", the agent ClientAgent would be. */
    static class PlayerKernel implements Lifecycle3, GameClients.Updated
    {
        final Kernel kernel = new Kernel("Kernel", true);
        final ElmenoCommunicator communicator;
        final AbstractAgent client = new AbstractAgent();
        /**
         * A synchronized list; received() reads it through a toArray snapshot taken on each poll.
         */
        final List<Message> messages = java.util.Collections.synchronizedList(new ArrayList<Message>());

        PlayerKernel(Object identification, int port) throws Exception
        {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            // The identification's type decides the creator flag; a creator takes its game id from
            // its ServerInfo, and every other player joins game1.
            boolean creator = identification instanceof FirstClientIdentification;
            communicator = new ElmenoCommunicator(creator, port, new InetCommunicationAddress(local, PORT), new InetCommunicationAddress(local, PORT + 90),
                    creator ? ((FirstClientIdentification) identification).getServerInfo().getGameId() : "game1", identification);
            communicator.setListener(this);
            kernel.a(communicator, "communicator", null, false);
            kernel.c("epiphyt_com");
            // The communicator's client supervisor is added to the shared list, so stop() clears
            // this player too.
            clients.add(communicator.getClientSupervisor());
            kernel.a(client, null, null, false);
            // The client_server_group is created only when the check returns false, so a second
            // kernel does not create it again.
            if (!client.c("client_server_group"))
                client.a(true, "client_server_group", "client_server_group", null);
            client.a("client_server_group", "client", (Object) null);
        }

        public void update()
        {
            // Each round steps the kernel, then the communicator's messages, then copies into
            // messages each Message the client agent yields until its check ends the loop.
            kernel.b();
            communicator.processMessages();
            while (!client.e())
                messages.add(client.q());
        }

        public void show() { }
        public void hide() { }
        public void setLabel(String label) { }
    }

    /** The first message of this class the player got, once one came (at most 10 s) */
    private static <T> T received(final PlayerKernel player, final Class<T> type) throws Exception
    {
        final List<T> got = new ArrayList<T>();
        // Each poll scans a fresh snapshot and keeps matching messages in arrival order; the first
        // one is returned. If pump returns false, the assertion fails with the server log as its
        // message.
        assertTrue(log(), pump(new PlayerKernel[] { player }, () -> {
            for (Message m : player.messages.toArray(new Message[0]))
                if (type.isInstance(m))
                    got.add(type.cast(m));
            return !got.isEmpty();
        }));
        return got.get(0);
    }

    /** Player n (user<n>, pla<n>) joined to the creator's game: its kernel sees the game's server agent. */
    private static PlayerKernel joined(int n, int port) throws Exception
    {
        creator();
        final PlayerKernel player = new PlayerKernel(new ClientIdentification("user" + n, "Nick" + n, "pla" + n, 1, "plakey" + n, 1,
                "english"), port);
        // Waits until exactly one member holds the server role in the player's group, which shows
        // the player has joined.
        assertTrue(log(), pump(new PlayerKernel[] { player }, () -> player.client.b("client_server_group", "server").length == 1));
        return player;
    }

    /** The player asks a vote as VoteClientAgent does, in the vote group it joins. */
    private static void askVote(PlayerKernel player, Object vote, String title)
    {
        // Follows the same three steps in order on the vote group: join or create it, take the
        // client role, then send the AskVoteMessage to the server role.
        player.client.a(true, VoteServerAgent.voteGroup, VoteServerAgent.voteGroup, null);
        player.client.a(VoteServerAgent.voteGroup, VoteServerAgent.clientRole, (Object) null);
        player.client.a(VoteServerAgent.voteGroup, VoteServerAgent.serverRole, new AskVoteMessage(vote, title, null, 0.51f, 0, 0, 0));
    }

    @Test
    public void tutorialRestartIsARaceAndTheNextTutorialANewSection() throws Exception
    {
        // user4 on PORT + 160 is used by this test only, so the race_player query can filter on it
        // alone.
        final PlayerKernel player = joined(4, PORT + 160);
        final PlayerKernel[] one = { player };

        // "restart test" (ClientAgent.sendStartTutorialRace): a race, the player its first racer
        player.client.a("client_server_group", "server", new StartTutorialRaceMessage());
        assertEquals(0, received(player, StartRaceInfoMessage.class).getRaceInfos().gridPosition);
        assertEquals("game1 user4 0\n", query("SELECT r.rac_label, p.usr_id, p.rp_stage FROM race r JOIN race_player p ON p.rac_id = r.rac_id WHERE p.usr_id = 'user4'"));

        // the next tutorial (ClientAgent.proceedAfterSetup): the game's stage 2 and its 2 laps, in a new section
        player.client.a("client_server_group", "server", new ChangeTutorialMessage(2));
        // Polls until the only open game section (gs_end IS NULL) shows stage 2 and 2 laps.
        assertTrue(log(), pump(one, () -> query("SELECT gs_stage, gs_laps FROM game_section WHERE gs_end IS NULL").equals("2 2\n")));
    }

    /** A player whose game process (as GameLauncher and GameProcessRole run it, no display) flies a racer, test/racer.rch. */
    static class RacerKernel extends PlayerKernel implements StatusListener, ActorListener2
    {
        final VfsManager context = new VfsManager();
        final FrameTimer2 time = new FrameTimer2();
        final TalrarenHookServer hooks = new TalrarenHookServer(context, kernel);
        final GameProcess process;
        final List<ComponentActor> actors = new ArrayList<ComponentActor>();
        boolean joined;
        Racer racer;

        /**
         * All nodes are created in this context before GameProcess is built over it and over the
         * communicator; this object is registered as both the game listener and the actor
         * listener.
         */
        RacerKernel(Object identification, int port, File base) throws Exception
        {
            super(identification, port);
            DataArchive.disableArchive();
            SafeFileSystem services = context.getServices();
            services.createNode("/sys/servers/talraren", kernel);
            services.createNode("/sys/servers/time", time);
            services.createNode("/share/assign/base_directory", base.getPath());
            services.createNode("/sys/servers/rchparser", new RCHParser(context, new Properties(), false));
            GameLauncher.createProcessServices(context);
            services.createNode("/sys/listeners/game_listener", this);
            services.createNode("/sys/listeners/actor_listener", this);
            new GateRegistry(context);
            kernel.a(hooks, "hook server", null, false);
            process = new GameProcess(context, communicator);
        }

        public void update()
        {
            super.update();
            hooks.processMessages();
            time.tick();
            // Once the games list is connected, the process joins as Nick5; from then on each
            // round refreshes the list.
            if (!process.hasGamesList() && process.connectGamesList())
                process.joinGame("Nick5");
            if (process.hasGamesList())
                process.updateGamesList();
            // joined is set by onResult. Until the actor list exists, each round activates the
            // process and schedules the racer actor built from test/racer.
            if (joined && !process.hasActorList())
            {
                process.setActive(true);
                process.scheduleActor(RCHComponentActor.class, new ComponentActor.InitData("test/racer", new RoleParameterValues()), true);
            }
            if (process.hasActorList())
            {
                // Once the actor list exists, the process runs its update and then its phases in
                // the order two, one, four, three.
                process.update();
                process.runPhaseTwo();
                process.runPhaseOne();
                process.runPhaseFour();
                process.runPhaseThree();
            }
            // racer becomes the first role of a built actor when that role is a Racer, so tests
            // wait for it to be non-null.
            for (ComponentActor actor : actors)
                if (actor.isBuilt() && actor.getRole(0) instanceof Racer)
                    racer = (Racer) actor.getRole(0);
        }

        public void onResult(boolean master) { joined = true; }
        public void onActorAdded(Actor actor, int route) { actors.add((ComponentActor) actor); }
        public void onActorRemoved(Actor actor) { }
        public void onProgress(int value) { }
        public void onValue(Object value) { }
        public void onDone(boolean success, Object value) { }
        public void onFinished() { }
    }

    /** The racer's and the referee's .rch files, for Nick5 (user5) */
    private static File racerBase() throws Exception
    {
        File base = new File(dir, "racer");
        new File(base, "rch/test").mkdirs();
        new File(base, "rch/server").mkdirs();
        // REPLACE_EXISTING and FileWriter's truncation allow both racer tests to build the same
        // base directory under dir.
        java.nio.file.Files.copy(new File("rch/server/race_server.rch").toPath(), new File(base, "rch/server/race_server.rch").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        FileWriter rch = new FileWriter(new File(base, "rch/test/racer.rch"));
        rch.write("component racer\n    role Racer\n        string nickname \"Nick5\"\n        float resurrection_delay 3\nend\n");
        rch.close();
        return base;
    }

    @Test
    public void aRacersFinishIsRecordedAndSentToItsPlayer() throws Exception
    {
        creator();
        // user5 on local port 2555; the tutorial test uses user5 again on 2556, which is why this
        // test waits below for user5 to leave.
        final RacerKernel player = new RacerKernel(new ClientIdentification("user5", "Nick5", "pla5", 1, "plakey5", 2,
                "english"), 2555, racerBase());
        final RacerKernel[] one = { player };
        assertTrue(log(), pump(one, () -> player.racer != null && player.racer.isRegistered()));

        // the race vote (VoteClientAgent.startRaceVote; the only voter, it passes), then the start after the pre race
        askVote(player, new NewRaceVote("pla5", "game1"), "Race start");
        // Up to three pump rounds; a round that returns false is retried, and only the final
        // assertion decides.
        for (int i = 0; i < 3 && !player.racer.getRaceProperties().isRacing(); i++)
            pump(one, () -> player.racer.getRaceProperties().isRacing());
        assertTrue(log(), player.racer.getRaceProperties().isRacing());

        // its three laps (RacerSynchro's ends of lap): the referee places it, the server records it and sends its result
        for (int lap = 1; lap <= 3; lap++)
            player.racer.onLapCompleted(lap);
        RaceResult result = received(player, RaceResultMessage.class).getResult();
        assertEquals("Nick5", result.playerName);
        assertEquals(0, result.rank);
        // the ranking the referee's copy gives the HUD (F5): the racer's level (Rookie) and ship (Bulwark)
        PropertyEventBox hud = new PropertyEventBox();
        // The HUD box subscribes to the RaceProperty of the RaceServer found at SERVER_PATH in
        // this player's context.
        hud.subscribeTo(((RaceServer) player.context.getServices().getNodeValue(RaceServer.SERVER_PATH)).getComponent().getProperty(RaceProperty.class));
        RankingEntry entry = (RankingEntry) ((RaceProperty.RacerChange) RaceRulesTest.lastEvent(hud, RaceProperty.RACER_CHANGED)).getData().get(0);
        assertEquals(1, entry.levelId);
        assertEquals(2, entry.shipId);
        // Expects rp_result 1 and three lap rows joined on the same race and user.
        assertEquals("user5 1 3\n", query("SELECT p.usr_id, p.rp_result, COUNT(l.lap_id) FROM race_player p JOIN lap l"
                + " ON l.rac_id = p.rac_id AND l.usr_id = p.usr_id WHERE p.usr_id = 'user5' GROUP BY p.usr_id, p.rp_result"));

        // it leaves: the other tests' races are not its own
        player.communicator.getClientSupervisor().clear();
        // An empty array is passed because no kernel is left to step; only the server log is
        // polled.
        assertTrue(log(), pump(new GameClients.Updated[0], () -> log().contains("Player left: usrId=user5")));
    }

    @Test
    public void aPassedSoloTrackVoteOpensTheTracksGameSection() throws Exception
    {
        // user6 on PORT + 180 belongs to this test alone.
        final PlayerKernel player = joined(6, PORT + 180);
        final PlayerKernel[] one = { player };

        // ChangeTrackDialog's solo mode on track 1 (VoteClientAgent.askChangeTrack; the only voter, it passes)
        askVote(player, new ChangeTrackVote(Track.SOLO_NAME, 1, 3, false), "Change track");
        // Polls until game1's open section has mode solo and cl_id 1.
        assertTrue(log(), pump(one, () -> query("SELECT gs_mode, cl_id FROM game_section WHERE gs_end IS NULL AND gam_id = 'game1'").equals("solo 1\n")));

        player.communicator.getClientSupervisor().clear();
        assertTrue(log(), pump(new GameClients.Updated[0], () -> log().contains("Player left: usrId=user6")));
    }

    @Test
    public void aTutorialsSteeringErrorsAreRecordedAndFailItsTest() throws Exception
    {
        // the creator of a tutorial game (tutorial 1, one lap), its racer registered
        final RacerKernel player = new RacerKernel(new FirstClientIdentification("key2", "user5", "Nick5", "pla5", 1, "plakey5", 1,
                "english", new ServerInfo("game2", "dev", 1, 8, 1, "tutorial", 1, false, 1, false, 1, false)), 2556, racerBase());
        final RacerKernel[] one = { player };
        assertTrue(log(), pump(one, () -> player.racer != null && player.racer.isRegistered()));
        player.client.a("client_server_group", "server", new StartTutorialRaceMessage());
        for (int i = 0; i < 3 && !player.racer.getRaceProperties().isRacing(); i++)
            pump(one, () -> player.racer.getRaceProperties().isRacing());

        // a gate crossed out of its order (RacerSynchro's missed gate), then its lap: the test failed on that steering error
        final PropertyEventBox hud = new PropertyEventBox();
        // Subscribing before the missed gate lets lastEvent find the END_TUTORIAL event raised
        // after the lap.
        hud.subscribeTo(player.racer.getRaceProperties());
        player.racer.onMissedGate();
        player.racer.onLapCompleted(1);
        assertEquals(1, received(player, TutorialResultMessage.class).getResult().steeringErrors);
        final RaceProperties.TutorialResult[] end = { null };
        // The one-element array carries the value assigned inside the lambda out to the assertions
        // below.
        assertTrue(log(), pump(one, () -> (end[0] = (RaceProperties.TutorialResult) RaceRulesTest.lastEvent(hud, RaceProperties.END_TUTORIAL)) != null));
        assertFalse(end[0].success);             // its HUD: "Training failed"
        // Expects the failed status, one error, and one tutorial_event of kind steering with
        // number 1 for user5's tutorial race.
        assertEquals(TutorialResult.STATUS_FAILED + " 1 steering 1\n", query("SELECT p.rp_result, p.rp_errors, e.te_kind, e.te_number"
                + " FROM race_player p JOIN tutorial_event e ON e.rac_id = p.rac_id WHERE p.usr_id = 'user5' AND p.rp_mode = 'tutorial'"));
        player.communicator.getClientSupervisor().clear();
        // Once its only player leaves, game2 closes, which the server log shows.
        assertTrue(log(), pump(new GameClients.Updated[0], () -> log().contains("Game closed: gameId=game2")));
    }

    @Test
    public void playerWithAWrongKeyIsRefused() throws Exception
    {
        creator();
        // pla3's correct key is plakey3, so "not-the-key" must be refused.
        Client intruder = client(false, new ClientIdentification("user3", "Nick3", "pla3", 1, "not-the-key", 1,
                "english"), PORT + 140);
        assertTrue(intruder.states.toString() + log(), intruder.await("Server connection refused : Refused by the game"));
        // A refused player's platform stays at pla_valid 0.
        assertEquals("0\n", query("SELECT pla_valid FROM platform WHERE pla_id = 'pla3'"));
    }
}
