/*
 * Holds one game session's settings as a serializable value: game id, version, track, lap and gate
 * counts, mode, player count and automatic-race settings. The three update methods change subsets
 * of fields in place, while gameId, version, playerCount and reloading are set only by the
 * constructor or by deserialization. writeObject and readObject replace default serialization with
 * a fixed sequence of primitive writes. The read order must therefore match the write order
 * exactly, and a new field has to go into both at the same position.
 */
package elmeno.agent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ServerInfo implements Serializable {

    private String gameId;
    private String version;
    private int lapNb;
    private int cirId;
    private String mode;
    private int gateNb;
    private boolean invertedTrack;
    private int stageType;
    private int playerCount;
    private int racePerTrack;
    private boolean automatic;
    private boolean reloading;

    public ServerInfo(String gameId, String version, int lapNumber, int gateNb, int inCirId,
            String mode, int playerCount, boolean invertedTrack, int stageType,
            boolean automatic, int racePerTrack, boolean reloading) {
        this.gameId = gameId;
        this.version = version;
        this.lapNb = lapNumber;
        this.cirId = inCirId;
        this.mode = mode;
        this.gateNb = gateNb;
        this.invertedTrack = invertedTrack;
        this.stageType = stageType;
        this.playerCount = playerCount;
        this.automatic = automatic;
        this.racePerTrack = racePerTrack;
        this.reloading = reloading;
    }

    public boolean isReloading() {
        return reloading;
    }

    public int getStageType() {
        return stageType;
    }

    public int getGateNb() {
        return gateNb;
    }

    public boolean isInvertedTrack() {
        return invertedTrack;
    }

    public String getGameId() {
        return gameId;
    }

    public String getVersion() {
        return version;
    }

    public int getLapNb() {
        return lapNb;
    }

    public int getCirId() {
        return cirId;
    }

    public String getMode() {
        return mode;
    }

    public int getPlayerCount() {
        return playerCount;
    }

    public int getRacePerTrack() {
        return racePerTrack;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    /**
     * Replaces only the track-related fields; stageType, playerCount and the automatic settings
     * keep their values.
     */
    public void updateTrack(String mode, int trackId, int lapNb, int gateNb, boolean invertedTrack) {
        this.mode = mode;
        this.cirId = trackId;
        this.lapNb = lapNb;
        this.gateNb = gateNb;
        this.invertedTrack = invertedTrack;
    }

    public void updateAutomaticMode(boolean active, int racePerTrack) {
        this.automatic = active;
        this.racePerTrack = racePerTrack;
    }

    /**
     * The value passed as tutorial is stored as stageType.
     */
    public void updateStageAndLaps(int tutorial, int laps) {
        this.stageType = tutorial;
        this.lapNb = laps;
    }

    /**
     * Lists only five of the twelve fields.
     */
    public String toString() {
        return "gameId=" + gameId + " version=" + version + " mode=" + mode + " cirId=" + cirId + " lapNb=" + lapNb;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // writeUTF throws NullPointerException on a null string, so gameId, version and mode must
        // be non-null when serialized.
        out.writeUTF(gameId);
        out.writeUTF(version);
        out.writeInt(lapNb);
        out.writeInt(cirId);
        out.writeUTF(mode);
        out.writeInt(gateNb);
        out.writeBoolean(invertedTrack);
        // Only the low 8 bits of stageType are written, and readByte sign-extends them. A value of
        // 200 therefore reads back as -56, so only values from -128 to 127 survive unchanged.
        out.writeByte(stageType);
        out.writeInt(playerCount);
        out.writeInt(racePerTrack);
        out.writeBoolean(automatic);
        out.writeBoolean(reloading);
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        gameId = in.readUTF();
        version = in.readUTF();
        lapNb = in.readInt();
        cirId = in.readInt();
        mode = in.readUTF();
        gateNb = in.readInt();
        invertedTrack = in.readBoolean();
        stageType = in.readByte();
        playerCount = in.readInt();
        racePerTrack = in.readInt();
        automatic = in.readBoolean();
        reloading = in.readBoolean();
    }

    private ServerInfo() {}


}
