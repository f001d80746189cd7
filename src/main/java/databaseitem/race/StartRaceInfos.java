/*
 * Holds start settings for a race: a mode, a delay in milliseconds, a grid position and a light
 * count. It serializes them compactly as byte, int, int, byte, and readObject mirrors that order.
 */
package databaseitem.race;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class StartRaceInfos implements Serializable {

	/**
	 * The mode constants run from 0 to 5, which fits in the single byte writeObject uses for mode.
	 */
	public static final int START_MODE_0		= 0x00;
	public static final int START_MODE_1		= 0x01;
	public static final int START_MODE_2		= 0x02;
	public static final int START_MODE_3		= 0x03;
	public static final int START_MODE_4		= 0x04;
	public static final int START_MODE_5		= 0x05;

	public int mode;
	public int delayMillis;
	public int gridPosition;
	public int lightCount;

	public StartRaceInfos(int mode, int delayMillis, int gridPosition, int lightCount) {
		this.mode = mode;
		this.delayMillis = delayMillis;
		this.gridPosition = gridPosition;
		this.lightCount = lightCount;
	}

	// serialization ---------------------------------------------------------

	private void writeObject(ObjectOutputStream streamOut) throws IOException {
		CustomObjectOutput out = (CustomObjectOutput)streamOut;
		// mode and lightCount each go out as one byte while the two middle fields keep full int
		// width. With the usual signed byte read, values from 0 to 127 round-trip; for example,
		// mode 3 and lightCount 5 read back as 3 and 5.
		out.writeByte(mode);
		out.writeInt(delayMillis);
		out.writeInt(gridPosition);
		out.writeByte(lightCount);
	}
	
	private void readObject(ObjectInputStream streamIn) throws ClassNotFoundException, IOException {
		TypedObjectInputStream in = (TypedObjectInputStream)streamIn;
		mode = in.readByte();
		delayMillis = in.readInt();
		gridPosition = in.readInt();
		lightCount = in.readByte();
	}
	
	
	
	private StartRaceInfos() {
		// used by the serialization engine. Should never be called by user code.
	};

	
}
