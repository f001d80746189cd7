/*
 * Maps game-server events to SQL over one JDBC connection opened by connect, so connect must run
 * before any other call. Public methods build a statement and its arguments and go through shared
 * helpers: prepare binds arguments by position, update returns the changed row count, and insert
 * returns the generated key. string returns the first column of the first row, and exists and
 * count rest on it. Every SQLException comes back as a DatabaseException naming the failing query
 * or subject. Booleans are stored as 1 or 0 through flag(), and serverName marks the games this
 * server started.
 */
package gamejdbc;

import databaseitem.item.AvailableItemDoc;
import databaseitem.item.GameItemDoc;
import databaseitem.item.Track;
import databaseitem.race.LevelInfos;
import databaseitem.race.RaceResult;
import databaseitem.race.RecordInfos;
import databaseitem.race.StartRaceInfos;
import databaseitem.race.TutorialResult;

import gamejdbc.sql.DatabaseException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * The game server's data layer over JDBC: games, game sections (one per
 * track setting), players and their sections, races, laps, records and the
 * game items (ships, tracks, tutorials, levels). The columns are the ones
 * the databaseitem classes read (shi_*, cir_*, cl_*, tut_*, lev_*,
 * level_group_*); data/server/schema.sql creates the tables. db_host is a JDBC
 * URL or a host name, then read as the PostgreSQL database "astronoid" (ids
 * are passed as strings: stringtype=unspecified lets the server type them).
 */
public class DatabaseServer
{
    /** Games older than this are closed by garbageGames(). */
    public static final long GAME_MAX_AGE = 24L * 3600 * 1000;

    /**
     * Written into gam_server by startGame and matched by garbageGames.
     */
    private String serverName;

    /**
     * Null until connect succeeds; every query uses this single connection.
     */
    private Connection connection;

    public DatabaseServer(String serverName)
    {
        this.serverName = serverName;
    }

    public void connect(String host, String user, String password) throws DatabaseException
    {
        String url = host.startsWith("jdbc:") ? host : "jdbc:postgresql://" + host + "/astronoid?stringtype=unspecified";
        try
        {
            connection = DriverManager.getConnection(url, user, password);
        }
        catch (SQLException e)
        {
            // The message names the URL and the user but not the password.
            throw new DatabaseException("Unable to connect to " + url + " as " + user + ": " + e.getMessage(), e);
        }
    }

    /** Closes the games this server left open (crash or restart). */
    public void garbageGames() throws DatabaseException
    {
        // Matches open games this server holds or that started more than GAME_MAX_AGE (86,400,000
        // ms) ago; a game with a null gam_start fails the date test and is closed only if its
        // server matches.
        update("UPDATE game SET gam_end = ? WHERE gam_end IS NULL AND (gam_server = ? OR gam_start < ?)",
                new Object[] { now(), serverName, new Timestamp(System.currentTimeMillis() - GAME_MAX_AGE) });
    }

    public boolean startGame(String gameId, String gameKey) throws DatabaseException
    {
        // Only a game that has not started and whose key matches can start; a wrong key or a
        // second start returns false.
        if (!exists("SELECT gam_id FROM game WHERE gam_id = ? AND gam_key = ? AND gam_start IS NULL", new Object[] { gameId, gameKey }))
            return false;
        // True only when exactly one row changed.
        return update("UPDATE game SET gam_start = ?, gam_server = ? WHERE gam_id = ?", new Object[] { now(), serverName, gameId }) == 1;
    }

    public void endGame(String gameId) throws DatabaseException
    {
        update("UPDATE game SET gam_end = ? WHERE gam_id = ?", new Object[] { now(), gameId });
    }

    public boolean setPlayerValid(String platformId, String playerKey) throws DatabaseException
    {
        // The pla_valid = 0 test makes this one-shot: an already valid platform or a wrong key
        // changes no row and returns false.
        return update("UPDATE platform SET pla_valid = 1 WHERE pla_id = ? AND pla_key = ? AND pla_valid = 0",
                new Object[] { platformId, playerKey }) == 1;
    }

    public void setPlayerUnvalid(String userId, String platformId) throws DatabaseException
    {
        // Matches both platform and user, so a platform belonging to another user is left as it
        // is.
        update("UPDATE platform SET pla_valid = 0 WHERE pla_id = ? AND usr_id = ?", new Object[] { platformId, userId });
    }

    public GameItemDoc getGameItemDoc(String language, boolean reloading) throws DatabaseException
    {
        GameItemDoc doc = new GameItemDoc();
        try
        {
            // Five queries run in turn, and each result goes to its loader before the statement is
            // closed; ships and tracks are filtered by language, the other three are not.
            PreparedStatement st = prepare("SELECT s.*, l.lev_name FROM ship s JOIN level l ON l.lev_id = s.lev_id"
                    + " WHERE s.shi_lang = ? ORDER BY s.shi_id", new Object[] { language });
            doc.loadShips(st.executeQuery());
            st.close();
            st = prepare("SELECT c.*, cl.*, g.level_group_name FROM circuit_level cl"
                    + " JOIN circuit c ON c.cir_id = cl.cir_id JOIN level_group g ON g.level_group_id = cl.level_group_id"
                    + " WHERE c.cir_lang = ? ORDER BY cl.cl_id", new Object[] { language });
            doc.loadTracks(st.executeQuery());
            st.close();
            st = prepare("SELECT * FROM tutorial ORDER BY tut_id", new Object[0]);
            doc.loadTutorials(st.executeQuery());
            st.close();
            st = prepare("SELECT lev_id, lev_name FROM level ORDER BY lev_id", new Object[0]);
            doc.loadLevelNames(st.executeQuery());
            st.close();
            st = prepare("SELECT level_group_id, level_group_name FROM level_group ORDER BY level_group_id", new Object[0]);
            doc.loadLevelGroupNames(st.executeQuery());
            st.close();
        }
        catch (SQLException e)
        {
            throw new DatabaseException("Unable to read game items: " + e.getMessage(), e);
        }
        return doc;
    }

    public AvailableItemDoc getAvailableItemDoc(String language, String userId) throws DatabaseException
    {
        // The doc is built with fixed arguments and filled from the user_ship rows.
        AvailableItemDoc doc = new AvailableItemDoc(true, 0);
        try
        {
            // Only the user's ship ids are read, in ascending order.
            PreparedStatement st = prepare("SELECT shi_id FROM user_ship WHERE usr_id = ? ORDER BY shi_id", new Object[] { userId });
            doc.loadFromResultSet(st.executeQuery(), true);
            st.close();
        }
        catch (SQLException e)
        {
            throw new DatabaseException("Unable to read the items of user " + userId + ": " + e.getMessage(), e);
        }
        return doc;
    }

    /** The best lap time on a track, official (all players) or personal (userId). */
    public RecordInfos getRecordInfos(boolean personal, boolean official, String trackId, boolean inverted,
            String shardId, String userId) throws DatabaseException
    {
        // Ascending lap_time makes the first row the best time; personal adds the user filter and
        // one more argument, keeping sql and args in step.
        String sql = "SELECT lap_time, usr_id, lap_date FROM lap WHERE cl_id = ? AND lap_inverted = ? AND lap_shard = ?"
                + (personal ? " AND usr_id = ?" : "") + " ORDER BY lap_time";
        Object[] args = personal ? new Object[] { trackId, flag(inverted), shardId, userId }
                : new Object[] { trackId, flag(inverted), shardId };
        try
        {
            PreparedStatement st = prepare(sql, args);
            ResultSet rs = st.executeQuery();
            RecordInfos record = null;
            // With no lap recorded the result is null; official is only passed into the result.
            if (rs.next())
                record = new RecordInfos(personal, official, rs.getFloat(1), rs.getString(2), rs.getTimestamp(3));
            st.close();
            return record;
        }
        catch (SQLException e)
        {
            throw new DatabaseException("Unable to read record of track " + trackId + ": " + e.getMessage(), e);
        }
    }

    public String startRace(String raceLabel) throws DatabaseException
    {
        // Returns the race id the database generated, or null if the driver returns no key.
        return insert("INSERT INTO race (rac_label, rac_start) VALUES (?, ?)", new Object[] { raceLabel, now() });
    }

    public StartRaceInfos joinRace(String raceId, String userId, String platformSecId, int playerCount, String mode,
            int stageType, int shardId) throws DatabaseException
    {
        // Counted before the insert, so the first player to join gets position 0, the next 1, and
        // so on.
        int position = count("SELECT COUNT(*) FROM race_player WHERE rac_id = ?", new Object[] { raceId });
        insert("INSERT INTO race_player (rac_id, usr_id, pse_id, rp_players, rp_mode, rp_stage, rp_shard) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[] { raceId, userId, platformSecId, new Integer(playerCount), mode, new Integer(stageType), new Integer(shardId) });
        // The first and last arguments are fixed constants; position is the join order computed
        // above.
        return new StartRaceInfos(StartRaceInfos.START_MODE_0, 0, position, 3);
    }

    public RaceResult endPlayerRace(String language, String gameSecId, String raceId, String userId, String platformId,
            String platformSecId, int result, float time, float score, float charTime, int playerCount, String mode)
            throws DatabaseException
    {
        // Updates the row that joinRace inserted for this race and user.
        update("UPDATE race_player SET rp_result = ?, rp_time = ?, rp_score = ?, rp_chartime = ?, rp_end = ?"
                + " WHERE rac_id = ? AND usr_id = ?",
                new Object[] { new Integer(result), new Float(time), new Float(score), new Float(charTime), now(), raceId, userId });
        // no fame is kept: the fame values of the result (RaceResultScreen) are 0, the place is its rank
        LevelInfos level = levelOf(userId);
        String player = string("SELECT usr_nickname FROM users WHERE usr_id = ?", new Object[] { userId });
        // raceId must parse as an int or this throws NumberFormatException; the user's one level
        // fills all three level arguments, result - 1 is passed on (result 1 gives 0), and the
        // last argument is true only when result equals RaceResult.STATUS_FINISHED.
        return new RaceResult(Integer.parseInt(raceId), time, 0, 0, 0, 0, 0, 0, 0,
                level, level, level, new String[0], new String[0], player, "", "", null, null, 0, 0,
                getAvailableItemDoc(language, userId), 0, result - 1, result == RaceResult.STATUS_FINISHED);
    }

    public TutorialResult endTutorialTest(String userId, String platformSecId, String raceId, int result, int stageType,
            float time, int errors) throws DatabaseException
    {
        // Records the tutorial outcome on the same race_player row that joinRace inserted.
        update("UPDATE race_player SET rp_result = ?, rp_time = ?, rp_errors = ?, rp_end = ? WHERE rac_id = ? AND usr_id = ?",
                new Object[] { new Integer(result), new Float(time), new Integer(errors), now(), raceId, userId });
        // Counts the lap rows this user logged in the race through endLap.
        int laps = count("SELECT COUNT(*) FROM lap WHERE rac_id = ? AND usr_id = ?", new Object[] { raceId, userId });
        return new TutorialResult(errors, laps);
    }

    public void endLap(String raceId, String trackId, String shardId, String userId, String platformSecId,
            boolean inverted, float time) throws DatabaseException
    {
        // inverted is stored as 1 or 0, the same encoding getRecordInfos filters on.
        insert("INSERT INTO lap (rac_id, cl_id, lap_shard, usr_id, pse_id, lap_inverted, lap_time, lap_date) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] { raceId, trackId, shardId, userId, platformSecId, flag(inverted), new Float(time), now() });
    }

    /** The player may race in this level group with this ship. */
    public boolean checkPlayer(String userId, int levelGroupId, String shipId) throws DatabaseException
    {
        // The level group is joined on the given id alone; the player passes when they own the
        // ship and their level id is at least the group's.
        return exists("SELECT u.usr_id FROM users u JOIN user_ship s ON s.usr_id = u.usr_id"
                + " JOIN level_group g ON g.level_group_id = ? WHERE u.usr_id = ? AND s.shi_id = ? AND u.lev_id >= g.lev_id",
                new Object[] { new Integer(levelGroupId), userId, shipId });
    }

    /** The track exists in this level group and allows this game mode. */
    public boolean checkGame(int levelGroupId, String trackId, String gameMode) throws DatabaseException
    {
        // A column name cannot be bound as a parameter, so it is built from the mode after
        // column() checks it; the solo mode reads the course column, and any other mode m reads
        // cir_available_m.
        return exists("SELECT cl.cl_id FROM circuit_level cl JOIN circuit c ON c.cir_id = cl.cir_id"
                + " WHERE cl.level_group_id = ? AND cl.cl_id = ? AND c.cir_available_" + column(Track.SOLO_NAME.equals(gameMode) ? Track.COURSE_NAME : gameMode) + " = 1",
                new Object[] { new Integer(levelGroupId), trackId });
    }

    public void tutorialGateCross(String platformSecId, String raceId, int gate, float time) throws DatabaseException
    {
        // Gate crossings and steering errors share one table and are told apart by te_kind.
        insert("INSERT INTO tutorial_event (pse_id, rac_id, te_kind, te_number, te_time) VALUES (?, ?, 'gate', ?, ?)",
                new Object[] { platformSecId, raceId, new Integer(gate), new Float(time) });
    }

    public void tutorialSteeringError(String platformSecId, String raceId, int error, float time) throws DatabaseException
    {
        insert("INSERT INTO tutorial_event (pse_id, rac_id, te_kind, te_number, te_time) VALUES (?, ?, 'steering', ?, ?)",
                new Object[] { platformSecId, raceId, new Integer(error), new Float(time) });
    }

    public void playerDeath(String userId, String platformSecId, String raceId, String killerId, String killerSecId)
            throws DatabaseException
    {
        insert("INSERT INTO death (usr_id, pse_id, rac_id, killer_usr_id, killer_pse_id, dea_date) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[] { userId, platformSecId, raceId, killerId, killerSecId, now() });
    }

    public String startGameSection(String gameId, String mode, int stageType, String trackId, int laps, boolean inverted,
            boolean automatic, int racePerTrack) throws DatabaseException
    {
        // Returns the generated section id, which endGameSection later needs along with the game
        // id.
        return insert("INSERT INTO game_section (gam_id, gs_mode, gs_stage, cl_id, gs_laps, gs_inverted, gs_automatic, gs_race_per_track, gs_start)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] { gameId, mode, new Integer(stageType), trackId, new Integer(laps), flag(inverted), flag(automatic),
                        new Integer(racePerTrack), now() });
    }

    public void endGameSection(String gameId, String gameSectionId) throws DatabaseException
    {
        // Both ids must match, so a section id from another game updates nothing.
        update("UPDATE game_section SET gs_end = ? WHERE gam_id = ? AND gs_id = ?", new Object[] { now(), gameId, gameSectionId });
    }

    public String startPlayerSection(String userId, String platformId, String shardId) throws DatabaseException
    {
        // Returns the generated id that endPlayerSection takes.
        return insert("INSERT INTO platform_section (usr_id, pla_id, pse_shard, pse_start) VALUES (?, ?, ?, ?)",
                new Object[] { userId, platformId, shardId, now() });
    }

    public void endPlayerSection(String platformId, String platformSectionId) throws DatabaseException
    {
        update("UPDATE platform_section SET pse_end = ? WHERE pla_id = ? AND pse_id = ?", new Object[] { now(), platformId, platformSectionId });
    }

    private LevelInfos levelOf(String userId) throws DatabaseException
    {
        try
        {
            PreparedStatement st = prepare("SELECT l.lev_id, l.lev_name, l.lev_laps, l.lev_directory FROM users u"
                    + " JOIN level l ON l.lev_id = u.lev_id WHERE u.usr_id = ?", new Object[] { userId });
            ResultSet rs = st.executeQuery();
            // A user with no matching level row gives null; the last LevelInfos argument is always
            // 0 here.
            LevelInfos level = rs.next() ? new LevelInfos(rs.getInt(1), rs.getString(2), rs.getInt(3), rs.getString(4), 0) : null;
            st.close();
            return level;
        }
        catch (SQLException e)
        {
            throw new DatabaseException("Unable to read level of user " + userId + ": " + e.getMessage(), e);
        }
    }

    private static String column(String name) throws DatabaseException
    {
        // matches() tests the whole string, so only one or more lowercase letters pass; an empty
        // name, digits or spaces are rejected before they reach the SQL text.
        if (!name.matches("[a-z]+"))
            throw new DatabaseException("Bad game mode: " + name);
        return name;
    }

    private static Integer flag(boolean value)
    {
        // The 1/0 encoding that every boolean column here uses.
        return new Integer(value ? 1 : 0);
    }

    private static Timestamp now()
    {
        // Timestamps written here come from this server's clock, not the database's.
        return new Timestamp(System.currentTimeMillis());
    }

    private PreparedStatement prepare(String sql, Object[] args) throws SQLException
    {
        return prepare(sql, args, Statement.NO_GENERATED_KEYS);
    }

    /** keys: Statement.RETURN_GENERATED_KEYS for an insert whose key is wanted */
    private PreparedStatement prepare(String sql, Object[] args, int keys) throws SQLException
    {
        // keys tells the driver whether generated keys must be retrievable afterwards.
        PreparedStatement st = connection.prepareStatement(sql, keys);
        // JDBC parameters count from 1, so args[i] fills placeholder i + 1, and args must match
        // the number of ? marks.
        for (int i = 0; i < args.length; i++)
            st.setObject(i + 1, args[i]);
        return st;
    }

    private int update(String sql, Object[] args) throws DatabaseException
    {
        try
        {
            PreparedStatement st = prepare(sql, args);
            // The row count lets callers such as startGame and setPlayerValid test for exactly one
            // change.
            int n = st.executeUpdate();
            st.close();
            return n;
        }
        catch (SQLException e)
        {
            throw new DatabaseException("Query failed (" + sql + "): " + e.getMessage(), e);
        }
    }

    /** Runs an insert and answers the generated key. */
    private String insert(String sql, Object[] args) throws DatabaseException
    {
        try
        {
            PreparedStatement st = prepare(sql, args, Statement.RETURN_GENERATED_KEYS);
            st.executeUpdate();
            ResultSet keys = st.getGeneratedKeys();
            // Only the first column of the first generated-key row is read, as a string.
            String key = keys.next() ? keys.getString(1) : null;
            st.close();
            return key;
        }
        catch (SQLException e)
        {
            throw new DatabaseException("Query failed (" + sql + "): " + e.getMessage(), e);
        }
    }

    private boolean exists(String sql, Object[] args) throws DatabaseException
    {
        // A row whose first column is null counts as missing.
        return string(sql, args) != null;
    }

    private int count(String sql, Object[] args) throws DatabaseException
    {
        // Used only with COUNT(*), which always yields one row, so the string is a number.
        return Integer.parseInt(string(sql, args));
    }

    /** Answers the first column of the first row, null when there is no row. */
    private String string(String sql, Object[] args) throws DatabaseException
    {
        try
        {
            PreparedStatement st = prepare(sql, args);
            ResultSet rs = st.executeQuery();
            // Only the first row is read, and the statement is closed before returning.
            String s = rs.next() ? rs.getString(1) : null;
            st.close();
            return s;
        }
        catch (SQLException e)
        {
            throw new DatabaseException("Query failed (" + sql + "): " + e.getMessage(), e);
        }
    }
}
