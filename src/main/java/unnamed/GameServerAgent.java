/*
 * Connects game and player lifecycle events to a database: game sections, player sections, races,
 * laps, tutorial events, items and record times. Every method branches on the database field,
 * which may be null; with no database it uses a local item file, fixed section ids, a timestamp
 * race id and permissive checks. Game sections open in beginGame or restartGameSection and close
 * in finishGame or restartGameSection. A player's section opens in beginPlayer, is replaced by
 * changeShip when the ship differs, and closes in removePlayer. Most database errors are logged
 * through BugTracker and turned into null, false or -1 results, but a few methods rethrow them
 * unchecked.
 */
package unnamed;

import bugtracker.BugTracker;

import databaseitem.item.AvailableItemDoc;
import databaseitem.item.GameItemDoc;
import databaseitem.race.RaceResult;
import databaseitem.race.RecordInfos;
import databaseitem.race.StartRaceInfos;
import databaseitem.race.TutorialResult;
import databaseitem.xml.DOMDocumentException;

import gamejdbc.DatabaseServer;
import gamejdbc.sql.DatabaseException;

import java.io.File;

import talraren.kernel.AbstractAgent;
import talraren.kernel.AgentAddress;
import talraren.kernel.KernelAddress;

import elmeno.agent.ServerInfo;
import elmeno.agent.message.ServerInfoMessage;
import elmeno.clientserver.ClientIdentification;
import elmeno.clientserver.FirstClientIdentification;

public class GameServerAgent extends AbstractAgent {

    /**
     * May be null; each method then takes its no-database branch instead of calling it.
     */
    private DatabaseServer database;
    private VfsManager agent;

    public GameServerAgent(VfsManager agent, DatabaseServer database) {
        this.agent = agent;
        this.database = database;
    }

    /** Takes the role "server" of the group where the players' ClientAgents hold the role "client". */
    public void activate() {
        if (!c("client_server_group")) {
            int result = a(true, "client_server_group", "client_server_group", null);
            assert result == 1;
        }
        int result = a("client_server_group", "server", (Object) null);
        assert result == 1;
    }

    /** Sends a player's ClientAgent the game's info, the player's game items and record times. */
    public void sendServerInfo(AgentAddress client, ServerInfo infos, UserSession gc) {
        // The game item doc is loaded first because loadAvailableItemDoc takes it as input, and in
        // the no-database branch builds the available items from its ship ids.
        GameItemDoc gid = loadGameItemDoc(infos, gc);
        RecordTimes times = loadRecordTimes(infos, gc);
        a(client, new ServerInfoMessage(infos, gid, loadAvailableItemDoc(gc, gid), times.officialTime(),
                times.personalTime()));
    }

    /**
     * Returns the new game section id, or null when the database refuses the game or throws; in
     * both null cases no game section is started.
     */
    public String beginGame(FirstClientIdentification gk) {
        ServerInfo infos = gk.getServerInfo();

        if (database != null) {
            try {
                // A refusal is logged as an event rather than an exception, since no error
                // occurred.
                if (!database.startGame(infos.getGameId(), gk.getLabel())) {
                    BugTracker.logEvent("db_interf", null, "game_starting_refused", null, null, null,
                            "gamKey=" + gk.getLabel()
                            + " infos=[" + infos + "]"
                            + " usrId=" + gk.getUserName()
                            + " plaId=" + gk.getHost()
                            + " shiId=" + gk.getTimeout());
                    return null;
                }
            } catch (DatabaseException ex) {
                BugTracker.postException("[SERVER] start game db error: " + ex, ex,
                        "gamKey=" + gk.getLabel()
                        + " infos=[" + infos + "]"
                        + " usrId=" + gk.getUserName()
                        + " plaId=" + gk.getHost()
                        + " shiId=" + gk.getTimeout(), true);
                return null;
            }
        }

        // Without a database this yields the fixed id "dummy_game_sec_id"; with one, a database
        // failure here escapes as a RuntimeException rather than null.
        return startGameSection(infos);
    }

    /**
     * The game section is closed before the game itself, and a failure to end the game is only
     * logged, so this method never throws a DatabaseException.
     */
    public void finishGame(ServerInfo infos, String gameSecId) {
        endGameSection(infos, gameSecId);
        if (database != null) {
            try {
                database.endGame(infos.getGameId());
            } catch (DatabaseException ex) {
                BugTracker.postException("[SERVER] end game db error: " + ex, ex, " infos=[" + infos + "]"
                        + " gameSecId=" + gameSecId, true);
            }
        }
    }

    /**
     * Returns a session with an open player section, or null when the database rejects the player,
     * throws, or cannot open the section.
     */
    public UserSession beginPlayer(KernelAddress k, ServerInfo infos,
            ClientIdentification sc) {
        UserSession gc = null;

        if (database != null) {
            try {
                // Validation uses the client's host and password; skipped entirely when there is
                // no database.
                if (!database.setPlayerValid(sc.getHost(), sc.getPassword())) {
                    BugTracker.logEvent("server_agent", null, "player_refused", null, null, null,
                            "infos=[" + infos + "]"
                            + " usrId=" + sc.getUserName()
                            + " plaId=" + sc.getHost()
                            + " shiId=" + sc.getTimeout());
                    return null;
                }
            } catch (DatabaseException e) {
                BugTracker.postException("[SERVER] start player db error: " + e, e, "infos=[" + infos + "]"
                        + " usrId=" + sc.getUserName()
                        + " plaId=" + sc.getHost()
                        + " shiId=" + sc.getTimeout(), true);
                return null;
            }
        }

        // The session is built only after validation, so a refused player never gets one.
        gc = new UserSession(k, sc.getUserName(), sc.getVersion(),
                sc.getHost(), sc.getPort(), sc.getTimeout(), sc.getClientId());
        // startPlayerSection returns null only after logging a database error, which this check
        // turns into a null session.
        gc.setPlatformSecId(startPlayerSection(infos, gc));
        if (gc.getPlatformSecId() == null) {
            return null;
        }

        return gc;
    }

    /**
     * Mirrors beginPlayer in reverse: the player section is closed first, then the player is
     * marked invalid, and errors are logged, not thrown.
     */
    public void removePlayer(ServerInfo infos, UserSession gc) {
        endPlayerSection(infos, gc);
        if (database != null) {
            try {
                database.setPlayerUnvalid(gc.getUserId(), gc.getPlatformId());
            } catch (DatabaseException e) {
                BugTracker.postException("[SERVER] client deletion error: " + e, e, "gc=[" + gc
                        + "] infos=[" + infos + "]", true);
            }
        }
    }

    /**
     * Database errors propagate as RuntimeException here, unlike most methods in this class, which
     * log and return a default.
     */
    public GameItemDoc loadGameItemDoc(ServerInfo infos, UserSession gc) {

        GameItemDoc gid = null;
        if (database != null) {
            try {
                // A null session selects "english"; otherwise the session key is passed as the
                // first argument.
                String lang = gc == null ? "english" : gc.getSessionKey();
                gid = database.getGameItemDoc(lang, infos.isReloading());
            } catch (DatabaseException ex) {
                throw new RuntimeException(ex);
            }
        } else {
            // Without a database the items are read from a fixed local file path.
            File file = new File("/dev/elmeno-data/devgameitems/gameitems.txt");
            try {
                XmlNodeNavigator crnt = new XmlNodeNavigator(false);
                crnt.load(file, false);
                gid = new GameItemDoc();
                gid.readXml(crnt);
            } catch (DOMDocumentException e) {
                // With assertions enabled a parse failure raises AssertionError; with them
                // disabled the method returns null.
                assert false : "Error on " + file + " : " + e.toString();
                gid = null;
            }
        }
        return gid;
    }

    /**
     * Closes the old section and opens a fresh one, returning the new id; without a database that
     * id is again "dummy_game_sec_id".
     */
    public String restartGameSection(
            ServerInfo infos,
            String gameSecId) {
        endGameSection(infos, gameSecId);
        return startGameSection(infos);
    }

    /**
     * With a database, gc must be non-null since its session key and user id are read; a database
     * error is logged and yields null.
     */
    public AvailableItemDoc loadAvailableItemDoc(UserSession gc, GameItemDoc gid) {
        AvailableItemDoc aid = null;
        try {
            if (database != null) {
                aid = database.getAvailableItemDoc(gc.getSessionKey(), gc.getUserId());
            } else {
                // Without a database the available items are built from the ship ids in gid.
                aid = new AvailableItemDoc(true, 0);
                aid.loadShipIds(gid);
            }
        } catch (DatabaseException e) {
            BugTracker.postException("[SERVER] getAvailableItemDoc error: " + e, e, "gc=[" + gc + "]", true);
        }
        return aid;
    }

    /** Records the player's new ship (a new player section with it); the record times with this ship. */
    public RecordTimes changeShip(
            ServerInfo infos,
            UserSession gc,
            int shipId) {
        // Nothing changes when the ship is the same, so repeated calls with one ship keep the
        // current section.
        if (gc.getShardId() != shipId) {
            // The shard id is set before startPlayerSection, which reads it, so the new section is
            // opened with the new ship.
            gc.setShardId(shipId);
            endPlayerSection(infos, gc);
            String s = startPlayerSection(infos, gc);
            assert s != null;
            gc.setPlatformSecId(s);
        }
        // Record times are reloaded in both cases because they depend on the session's ship.
        return loadRecordTimes(infos, gc);
    }

    public RecordTimes loadRecordTimes(ServerInfo infos, UserSession gc) {
        // -1 stays in place when there is no database, no matching record, or a database error.
        float rct = -1.0f;
        float pct = -1.0f;

        if (database != null) {
            try {
                // First query passes true and a null user id; its time becomes officialTime.
                RecordInfos ri = database.getRecordInfos(
                        true,
                        true,
                        Integer.toString(infos.getCirId()),
                        infos.isInvertedTrack(),
                        Integer.toString(gc.getShardId()),
                        null);

                if (ri != null) {
                    rct = ri.time;
                }

                // Second query passes false and the player's user id; its time becomes
                // personalTime.
                ri = database.getRecordInfos(
                        false,
                        true,
                        Integer.toString(infos.getCirId()),
                        infos.isInvertedTrack(),
                        Integer.toString(gc.getShardId()),
                        gc.getUserId());

                if (ri != null) {
                    pct = ri.time;
                }
            } catch (DatabaseException ex) {
                BugTracker.postException("[SERVER] get record time error error: " + ex, ex,
                        "infos=[" + infos + "] gc=[" + gc + "]", true);
            }
        }

        // Copies into final locals because the anonymous class can only capture final or
        // effectively final variables, and rct and pct are reassigned above.
        final float rctCopy = rct;
        final float pctCopy = pct;
        return new RecordTimes() {

            private float officialTime = rctCopy;
            private float personalTime = pctCopy;

            public float personalTime() {
                return personalTime;
            }

            public float officialTime() {
                return officialTime;
            }
        };
    }

    /**
     * Returns a race id; a database error escapes as RuntimeException.
     */
    public String startRace(String raceLabel) {
        String s = null;
        if (database != null) {
            try {
                assert raceLabel != null;
                s = database.startRace(raceLabel);
            } catch (DatabaseException ex) {
                throw new RuntimeException(ex);
            }

        } else {
            // Without a database the current time in milliseconds serves as the race id, for
            // example "1700000000000".
            s = Long.toString(System.currentTimeMillis());
        }
        return s;
    }

    /**
     * Returns null without a database or after a logged database error, so callers must accept a
     * null result.
     */
    public StartRaceInfos registerRacer(
            ServerInfo infos,
            UserSession gc,
            String raceId) {
        StartRaceInfos sri = null;
        try {
            if (database != null) {
                sri = database.joinRace(
                        raceId,
                        gc.getUserId(),
                        gc.getPlatformSecId(),
                        infos.getPlayerCount(),
                        infos.getMode(),
                        infos.getStageType(),
                        gc.getShardId());
            }
        } catch (DatabaseException ex) {
            BugTracker.postException("[SERVER] register racer error: " + ex, ex,
                    "gc=[" + gc + "] raceId=" + raceId, true);
        }
        return sri;
    }

    /**
     * Returns the database's race result, or null without a database or after a logged error.
     */
    public RaceResult endPlayerRace(
            ServerInfo infos,
            UserSession gc,
            String raceId,
            String gameSecId,
            int result,
            float time,
            float score,
            float chartime) {
        RaceResult ends = null;
        try {
            if (database != null) {
                ends = database.endPlayerRace(gc.getSessionKey(), gameSecId, raceId, gc.getUserId(), gc.getPlatformId(), gc.getPlatformSecId(), result, time, score, chartime, infos.getPlayerCount(), infos.getMode());
            }
        } catch (DatabaseException ex) {
            BugTracker.postException("[SERVER] end racer error: " + ex, ex,
                    " time=" + time +
                    " position=" + result +
                    " raceId=" + raceId +
                    " gameSecId=" + gameSecId +
                    " gc=[" + gc + "]" +
                    " info=[" + infos + "]", true);
        }
        return ends;
    }

    /**
     * Same null rules as endPlayerRace: null without a database or after a logged error.
     */
    public TutorialResult endTutorialTest(
            ServerInfo infos,
            UserSession gc,
            String raceId,
            int result,
            float time,
            int nbErrors) {
        TutorialResult ends = null;
        try {
            if (database != null) {
                ends = database.endTutorialTest(gc.getUserId(), gc.getPlatformSecId(), raceId,
                        result,
                        infos.getStageType(),
                        time,
                        nbErrors);

            }
        } catch (DatabaseException ex) {
            BugTracker.postException("[SERVER] register racer error: " + ex, ex,
                    " result=" + result + " gc=[" + gc + "]" + " info=[" + infos + "]", true);
        }
        return ends;
    }

    /**
     * The lap is written before record times are read, so the returned times are read after the
     * write.
     */
    public RecordTimes endLap(
            ServerInfo infos,
            UserSession gc,
            String raceId,
            float time) {
        try {
            if (database != null) {
                database.endLap(raceId, Integer.toString(infos.getCirId()), Integer.toString(gc.getShardId()), gc.getUserId(), gc.getPlatformSecId(), infos.isInvertedTrack(), time);
            }
        } catch (DatabaseException ex) {
            BugTracker.postException("[SERVER] end lap error: " + ex, ex,
                    " time=" + time + " gc=[" + gc + "]", true);
        }
        return loadRecordTimes(infos, gc);
    }

    /**
     * Permits every player when there is no database, but a database error denies the player.
     */
    public boolean checkPlayer(
            String usrId,
            int levelGroupId,
            String shipId) {
        try {
            if (database != null) {
                return database.checkPlayer(usrId, levelGroupId, shipId);
            } else {
                return true;
            }
        } catch (DatabaseException ex) {
            BugTracker.postException("[SERVER] checkPlayer error: " + ex, ex,
                    " usrId=" + usrId + " levelGroupId=" + levelGroupId + " shiId=" + shipId, true);
            return false;
        }
    }

    /**
     * Permits every game without a database; a database error makes the check fail.
     */
    public boolean checkGame(
            int gameId,
            String clId,
            String gameMode) {
        try {
            if (database != null) {
                return database.checkGame(gameId, clId, gameMode);
            } else {
                return true;
            }
        } catch (DatabaseException ex) {
            BugTracker.postException("[SERVER] checkGame error: " + ex, ex,
                    " levelGroupId=" + gameId + " clId=" + clId + " gameMode=" + gameMode, true);
            return false;
        }
    }

    /**
     * The gate crossing is keyed by the session's player section id and the race id.
     */
    public void crossTutorialGate(
            UserSession gc,
            String raceId,
            int gateNb,
            float time) {
        try {
            if (database != null) {
                database.tutorialGateCross(gc.getPlatformSecId(), raceId, gateNb, time);
            }
        } catch (DatabaseException ex) {
            BugTracker.postException("[SERVER] tutorialGate error: " + ex, ex,
                    "gc=" + gc + " racId=" + raceId + " gate=" + gateNb + " time=" + time, true);
        }
    }

    /**
     * Stored against the player section id like crossTutorialGate; errors are only logged.
     */
    public void reportSteeringError(
            UserSession gc,
            String raceId,
            int errNb,
            float time) {
        try {
            if (database != null) {
                database.tutorialSteeringError(gc.getPlatformSecId(), raceId, errNb, time);
            }
        } catch (DatabaseException ex) {
            BugTracker.postException("[SERVER] tutorialSteeringError error: " + ex, ex,
                    "gc=" + gc + " racId=" + raceId + " errorNb=" + errNb + " time=" + time, true);
        }
    }

    public void reportPlayerDeath(
            UserSession gc,
            String raceId,
            UserSession other) {
        try {
            if (database != null) {
                // other may be null, in which case both of its ids are passed as null.
                database.playerDeath(gc.getUserId(), gc.getPlatformSecId(), raceId, other == null ? null : other.getUserId(), other == null ? null : other.getPlatformSecId());
            }
        } catch (DatabaseException ex) {
            BugTracker.postException("[SERVER] playerDeath error: " + ex, ex,
                    "gc=" + gc + " racId=" + raceId + " other=" + other, true);
        }
    }

    //////////////////////////////////////////
    // Private
    //////////////////////////////////////////
    private String startGameSection(ServerInfo infos) {

        String gameSecId = null;

        // The null check makes the inner database test below always true; without a database
        // callers get this fixed id.
        if (database == null) {
            return "dummy_game_sec_id";
        }

        try {
            if (database != null) {
                gameSecId = database.startGameSection(
                        infos.getGameId(),
                        infos.getMode(),
                        infos.getStageType(),
                        Integer.toString(infos.getCirId()),
                        infos.getLapNb(),
                        infos.isInvertedTrack(),
                        infos.isAutomatic(),
                        infos.getRacePerTrack());
                assert gameSecId != null;
            }
        } catch (DatabaseException ex) {
            // The unchecked exception reaches beginGame and restartGameSection callers unchanged.
            throw new RuntimeException(ex);
        }
        return gameSecId;
    }

    /**
     * Errors are only logged, so finishGame and restartGameSection continue after a failed close.
     */
    private void endGameSection(ServerInfo infos, String gameSecId) {
        try {
            if (database != null) {
                database.endGameSection(infos.getGameId(), gameSecId);
            }
        } catch (DatabaseException ex) {
            BugTracker.postException("[SERVER] end game section db error: " + ex, ex, "infos=[" + infos + "]"
                    + " gameSecId=" + gameSecId, true);
        }
    }

    /**
     * Returns the database's section id, the fixed "dummy_pla_sec_id" without a database, or null
     * after a logged database error.
     */
    private String startPlayerSection(ServerInfo infos, UserSession gc) {
        String s = null;
        try {
            if (database != null) {
                s = database.startPlayerSection(
                        gc.getUserId(),
                        gc.getPlatformId(),
                        Integer.toString(gc.getShardId()));
            } else {
                s = "dummy_pla_sec_id";
            }
            assert s != null;

        } catch (DatabaseException ex) {
            BugTracker.postException("[SERVER] start player section db error: " + ex, ex,
                    "infos=[" + infos + "] gc=[" + gc + "]", true);
            return null;
        }
        return s;
    }

    /**
     * Uses the session's current section id, so changeShip must call this before replacing that
     * id.
     */
    private void endPlayerSection(ServerInfo infos, UserSession gc) {
        if (database == null) {
            return;
        }

        try {
            database.endPlayerSection(gc.getPlatformId(), gc.getPlatformSecId());
        } catch (DatabaseException ex) {
            BugTracker.postException("[SERVER] end player section db error: " + ex, ex,
                    "infos=[" + infos + "] gc=[" + gc + "]", true);
        }

    }
}
