/*
 * Connects the game client to its server and shows progress while it waits. build starts a loading
 * gauge with a 30-second deadline and calls connect. connect registers a new Kernel under
 * /sys/servers/talraren, resolves the passwall and server addresses from GameConfig, builds a
 * client identification and creates an ElmenoCommunicator with this object as its listener. Each
 * update processes communicator messages. Once show() sets serverReady, update enqueues the next
 * state; otherwise it advances the gauge until the deadline passes. The reporting methods share
 * one errorReported flag, so at most one failure or lost-connection screen is ever enqueued.
 */
package unnamed;

import bugtracker.BugTracker;

import databaseitem.item.Ship;
import databaseitem.item.Track;

import java.awt.Component;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.swing.JFrame;

import talraren.communicator.Communicator;
import talraren.kernel.AbstractAgent;
import talraren.kernel.GraphicShell;
import talraren.kernel.Kernel;

import network.InetCommunicationAddress;

import elmeno.agent.ServerInfo;
import elmeno.clientserver.ClientIdentification;
import elmeno.clientserver.FirstClientIdentification;
import elmeno.communicator.ElmenoCommunicator;

public class ConnectionAgent extends GameModule
		implements GraphicShell, Lifecycle3 {

	/**
	 * Multiplied by 1000 in build and update, so the connection window is 30000 ms.
	 */
	public static final int CONNECT_TIMEOUT_SECONDS = 30;
	/**
	 * Fixed local port handed to the communicator in connect.
	 */
	public static final int COMMUNICATOR_PORT = 40000;
	private SafeFileSystem sysTree;
	// The communicator between server and this client
	private ElmenoCommunicator communicator;
	private Kernel kernel;
	/**
	 * Set only by show(); update reads it on its next call.
	 */
	private boolean serverReady;
	private String errorMessage;
	// A data structure remembering which Agent is associated
	// to which window
	private HashMap windowsByAgent = new HashMap();
	/**
	 * Once true, update still processes messages but no longer enqueues states, moves the gauge or
	 * reports errors.
	 */
	private boolean finished;
	/**
	 * Absolute time in epoch milliseconds, from System.currentTimeMillis() at build plus the
	 * timeout.
	 */
	private long deadline;
	/**
	 * Shared by reportError and reportBrokenConnection, so whichever runs first wins and every
	 * later report is dropped.
	 */
	private boolean errorReported = false;
	private GameItemDatabase database;

	public ConnectionAgent(VfsManager context) {super(context);}
	public int getPriority() {return 1;}
	public float getUpdateInterval() {return 0.1f;}

	public void build() {
		setLoadingLabel("Connecting...");
		setGaugeVisible(true);
		setLoadingProgress(0.f);
		// The deadline must be set before connect, because connect blocks for at least one second
		// and update measures progress from this value.
		deadline = System.currentTimeMillis()
				+ CONNECT_TIMEOUT_SECONDS*1000;
		connect();
		attach();
	}

	public void update() {
		// communicator stays null when connect returned early on an address-resolution failure;
		// update then does nothing, and the error screen has already been enqueued by reportError.
		if (communicator == null) return;
		kernel.b();
		communicator.processMessages();
		// Messages keep being processed after finishing, but the steps below run until the first
		// success or failure only.
		if (finished) return;

		if (serverReady) {
			finished = true;
			// When the local-data flag is set the next state is PlayerHudState, otherwise
			// OverlayObject.
			if (GameConfig.getBoolean(
					ConfigKeys.P_LOCAL_DATA_BOOL)) {
				enqueue(new PlayerHudState(getContext()));
			} else {
				enqueue(new OverlayObject(getContext()));
			}
		}
		if (deadline < System.currentTimeMillis()) {
			errorMessage = "Can not contact Astronoid server.";
		} else {
			// Progress is the fraction of the window used so far: with 12000 ms left, 1 -
			// 12000/30000 = 0.6.
			setLoadingProgress(1.f - ((deadline-System.currentTimeMillis())
					/ (float)(CONNECT_TIMEOUT_SECONDS*1000)));
		}
		if (errorMessage != null) {
			// reportError ignores the call if an error was already reported, so this cannot
			// enqueue a second screen.
			reportError(errorMessage);
			finished = true;
		}
	}

	public void cleanup() {
		// Remove the kernel node from the system tree
		if (sysTree.hasNode("/sys/servers/talraren")) {
			sysTree.deleteNode("/sys/servers/talraren", true, true);
		}
		// kernel is set to null afterwards, so a second cleanup skips this block.
		if (kernel != null) {
			if (communicator != null) {
				kernel.a(communicator);
			}
			kernel.j();
			kernel = null;
		}
		database.publish();
	}

	public void releaseModule() {
		detach();
	}

	/**
	 * Returns the communicator's port; communicator must be non-null, which fails after an early
	 * return from connect.
	 */
	public int getConnectionStatus() {
		return communicator.getPort();
	}

	private void connect() {

		sysTree = getContext().getServices();
		database = new GameItemDatabase(getContext());
		kernel = new Kernel("Kernel", true);
		kernel.a(this);
		sysTree.createNode("/sys/servers/talraren", kernel);
		// Blocks the calling thread for one second after the kernel is registered; an interruption
		// is swallowed and the method continues.
		try {Thread.sleep(1000);} catch(InterruptedException e) {}

		// instantiate server address & communicator address
		InetAddress localHost = null;
		try {
			localHost = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			assert false : "Unable to get local host : "
					+e;
		}
		InetAddress wpAddress = null,serverAddress = null,communAddress = null;
		// A failure to resolve any of the three addresses reports the error, logs it with
		// BugTracker and leaves communicator null.
		try {
			wpAddress = InetAddress.getByName(
					GameConfig.getString(
							ConfigKeys.P_PASSWALL_IP_STR));
			serverAddress = InetAddress.getByName(
					GameConfig.getString(
							ConfigKeys.P_SERVER_IP_STR));
			communAddress = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			reportError("Unable to contact astronoid server");
			BugTracker.logEvent(
					"server_connection_module",
					null, "astro_server_resolve",
					null, null, null, e.getMessage());
			return;
		}
		InetCommunicationAddress wpAddr =
				new InetCommunicationAddress(wpAddress,
				GameConfig.getInt(ConfigKeys.
				P_PASSWALL_PORT_INT));
		InetCommunicationAddress serverAddr =
				new InetCommunicationAddress(serverAddress,
				GameConfig.getInt(ConfigKeys.
				P_SERVER_PORT_INT));

		LogRegistry.register("events", new PrintStreamLogger(System.out));

		// Database configuration
		if (!GameConfig.getBoolean(ConfigKeys.
				P_DB_ACTIVE_BOOL)) {
			syncDatabaseSettings();
		}

		// instantiate client identification
		boolean isMaster = GameConfig.getBoolean(ConfigKeys.
		P_IS_MASTER_BOOL);
		ClientIdentification identification = null;
		// The master client sends a FirstClientIdentification carrying a ServerInfo built from the
		// race settings; any other client sends a plain ClientIdentification without the game key.
		if (isMaster) {
			ServerInfo serverInfo = new ServerInfo(
				GameConfig.getString(ConfigKeys.
				P_GAME_ID_STR),
				GameConfig.getString(ConfigKeys.
				P_VERSION_STR),
				GameConfig.getInt(ConfigKeys.
				P_RACE_LAPS_INT),
				GameConfig.getInt(ConfigKeys.
				P_GATE_NB_INT),
				Integer.parseInt(GameConfig.getString(
						ConfigKeys.P_CL_ID_STR)),
				GameConfig.getString(ConfigKeys.
				P_GAME_MODE_STR),
				GameConfig.getInt(ConfigKeys.
				P_LEVEL_GROUP_INT),
				GameConfig.getBoolean(ConfigKeys.
				P_INV_TRACK_BOOL),
				GameConfig.getInt(ConfigKeys.
				P_TUTORIAL_INT),
				GameConfig.getBoolean(ConfigKeys.
				P_AUTOMATIC_BOOL),
				GameConfig.getInt(ConfigKeys.
				P_RACE_PER_TRACK_INT),
				GameConfig.getBoolean(ConfigKeys.
				P_OFFLINE_BOOL));
			identification = new FirstClientIdentification(
					GameConfig.getString(
							ConfigKeys.P_GAME_KEY_STR),
					GameConfig.getString(ConfigKeys.
							P_USER_ID_STR),
					GameConfig.getString(ConfigKeys.
							P_NICKNAME_STR),
					GameConfig.getString(ConfigKeys.
							P_PLAYER_ID_STR),
					GameConfig.getInt(ConfigKeys.
							P_LEVEL_ID_INT),
					GameConfig.getString(ConfigKeys.
							P_PLAYER_KEY_STR),
					Integer.parseInt(GameConfig.getString(ConfigKeys.
							P_SHIP_ID_STR)),
					GameConfig.getString(ConfigKeys.
							P_LANGUAGE_STR),
					serverInfo);

		} else {
			identification = new ClientIdentification(
					GameConfig.getString(
							ConfigKeys.P_USER_ID_STR),
					GameConfig.getString(ConfigKeys.
							P_NICKNAME_STR),
					GameConfig.getString(ConfigKeys.
							P_PLAYER_ID_STR),
					GameConfig.getInt(ConfigKeys.
							P_LEVEL_ID_INT),
					GameConfig.getString(ConfigKeys.
							P_PLAYER_KEY_STR),
					Integer.parseInt(GameConfig.getString(ConfigKeys.
							P_SHIP_ID_STR)),
					GameConfig.getString(ConfigKeys.
										P_LANGUAGE_STR));
		}

		// instantiate the communicator
		communicator = new ElmenoCommunicator(
				isMaster,
				COMMUNICATOR_PORT, serverAddr, wpAddr,
				GameConfig.getString(ConfigKeys.
						P_GAME_ID_STR),
				identification);
		// Registers this object as the communicator's listener.
		communicator.setListener(this);

		kernel.a(communicator, "communicator", this,
				GameConfig.getBoolean(ConfigKeys.
				P_SHOW_COMMUNICATOR_GUI_BOOL));
		kernel.c("epiphyt_com");
	}

	/**
	 * Only flags readiness; update does the state change on its next call.
	 */
	public void show() {serverReady = true;}
	public void hide() {
		reportError("Unexpected server connection closing");
	}


	/**
	 * Any label text is treated as an error, so the first text received becomes the failure
	 * message shown.
	 */
	public void setLabel(String str) {reportError(str);}

	/**
	 * Asserts false and returns null.
	 */
	public Object c(AbstractAgent agent) {
		assert false;
		return null;
	}

	public void a(AbstractAgent agent) {
		// Only Communicator agents get a frame; other agents are ignored.
		if (agent instanceof Communicator) {
			agent.C();
			JFrame frame = new JFrame(agent.r());
			frame.getContentPane().add(
					(Component) agent.i());
			frame.setVisible(true);
			frame.pack();
			Kernel kernel = (Kernel) sysTree.getNodeValue(
					"/sys/servers/talraren");
			// The listener receives the kernel field, not the local variable read from the system
			// tree just above.
			frame.addWindowListener(
					new AgentWindowListener(this.kernel,
							agent));
			windowsByAgent.put(agent.h(), frame);
		}
	}

	/**
	 * Same behaviour as b: disposes of the frame registered for the agent's h() key and removes
	 * it; does nothing if no frame is registered.
	 */
	public void d(AbstractAgent agent) {
		final JFrame frame = (JFrame) windowsByAgent.
				get(agent.h());
		if (frame != null) {
			frame.dispose();
			windowsByAgent.remove(agent.h());
		}
	}

	public void b(AbstractAgent agent) {
		final JFrame frame = (JFrame) windowsByAgent.
				get(agent.h());
		if (frame != null) {
			frame.dispose();
			windowsByAgent.remove(agent.h());
		}
	}

	/**
	 * Report an error indicating a vanilla connection failure.
	 */
	public void reportError(String str) {
		if (!errorReported) {
			errorReported = true;
			System.out.println(
					"[error] connection failed: "+str);
			BugTracker.logEvent(
					"server_connection_module",
					null, "server_connection_failed",
					null, null, null, str);
			enqueue(new ConnectionFailedScreen(getContext(), str));
		}
	}

	/**
	 * Report an error indicating that the connection broke.
	 */
	public void reportBrokenConnection(String str) {
		if (!errorReported) {
			errorReported = true;
			System.out.println(
					"[error] connection broken: "+str);
			BugTracker.logEvent(
					"server_connection_module",
					null, "server_connection_broken",
					null, null, null, str);
			enqueue(new ConnectionLostScreen(getContext(), str));
		}
	}

	public ElmenoCommunicator getCommunicator() {
		return communicator;
	}

	/**
	 * The load results are checked only by assert, so with assertions disabled a failed load still
	 * goes on to the track and ship lookups.
	 */
	private void syncDatabaseSettings() {
		boolean success = database.loadGameItems();
		assert success;
		success = database.loadAvailableItems();
		assert success;
		applyTrackSettings(database);
		applyShipSettings(database);
	}

	/**
	 * Takes the first track whose directory and level group both match the configuration, copies
	 * its name, id (as a string), reference time (narrowed to int) and gate count into GameConfig,
	 * and stops there.
	 */
	private void applyTrackSettings(GameItemDatabase database) {
		String trackDirectory = GameConfig.getString(ConfigKeys.P_CIR_LEVEL_DIRECTORY_STR);
		Track[] tracks = database.getGameItems().getTracks();
		int levelGroup = GameConfig.getInt(ConfigKeys.
		P_LEVEL_GROUP_INT);
		for (int i = 0; i < tracks.length; i++) {
			if (tracks[i].getDirectory().equals(trackDirectory)
					&& tracks[i].getLevelGroupId() == levelGroup) {
				GameConfig.setString(ConfigKeys.P_CIR_NAME_STR, tracks[i].getName());
				GameConfig.setString(ConfigKeys.P_CL_ID_STR, Integer.toString(tracks[i].getTrackId()));
				GameConfig.setInt(ConfigKeys.P_REF_TIME_INT, (int)tracks[i].getRefTime());
				GameConfig.setInt(ConfigKeys.P_GATE_NB_INT, tracks[i].getGateNumber());
				return;
			}
		}
		// Reached only when no track matched; with assertions disabled GameConfig is left
		// unchanged.
		assert false : "Track not found: dir='"
				+trackDirectory+"' level_group="
				+levelGroup;
	}

	/**
	 * Matches on the configured RCH text and writes the first matching ship's name and numeric id,
	 * as a string, back to GameConfig.
	 */
	private void applyShipSettings(GameItemDatabase database) {
		String shipText = GameConfig.getString(ConfigKeys.P_SHIP_RCH_STR);
		Ship[] ships = database.getGameItems().getShips();
		for (int i = 0; i < ships.length; i++) {
			if (ships[i].getRchText().equals(shipText)) {
				GameConfig.setString(ConfigKeys.P_SHIP_NAME_STR, ships[i].getShipName());
				GameConfig.setString(ConfigKeys.P_SHIP_ID_STR, Integer.toString(ships[i].getShipId()));
				return;
			}
		}
		assert false;
	}
}
