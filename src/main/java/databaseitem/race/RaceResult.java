/*
 * Carries one race outcome for one player (timings, position, laps, level snapshots, warnings,
 * messages, names, records, time adjustments, items and rank) and writes it to a stream field by
 * field. writeObject and readObject are a pair whose order must stay identical. Nested LevelInfos,
 * RecordInfos and AvailableItemDoc values go through their own serialization hooks. The static
 * levelInfosClass is resolved once when the class is initialized and is passed to the typed write
 * and read calls for the before and after level snapshots.
 */
package databaseitem.race;

import databaseitem.item.AvailableItemDoc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class RaceResult implements Serializable {

	/** Race result status: none */
	public static final int STATUS_NONE			= 0x00;
	/** Race result status: finished */
	public static final int STATUS_FINISHED		= 0x01;
	/** Race result status: retired */
	public static final int STATUS_RETIRED		= 0x02;
	/** Race result status: disqualified */
	public static final int STATUS_DISQUALIFIED	= 0x03;
	/** Race result status: timeout */
	public static final int STATUS_TIMEOUT		= 0x04;
	
	
	public int id;
	public long startTime;
	public long endTime;
	public long duration;
	public int position;
	public int lapNumber;
	public int steeringErrors;
	
	public LevelInfos levelBefore;
	public LevelInfos levelAfter;
	public LevelInfos levelInfo;
	
	public String[] warnings;
	public String[] messages;
	public String playerName;
	public String teamName;
	public String comment;
	public RecordInfos bestRecord;
	public RecordInfos lastRecord;
	
	public AvailableItemDoc items;
	
	public float refTime;
	public float limitTime;
	public float raceTime; // effective time spent during this race
	public int rank;
	public boolean finished;
	
	public float penaltyTime;
	public float bonusTime;

	
	/**
	 * Parameters are ordered differently from the write order, so callers must match them by name:
	 * raceTime, refTime and limitTime follow id, and lastRecord comes before bestRecord.
	 */
	public RaceResult(
			int id,
			float raceTime,
			float refTime,
			float limitTime,
			long startTime,
			long endTime,
			long duration,
			int position,
			int lapNumber,
			LevelInfos levelBefore,
			LevelInfos levelAfter,
			LevelInfos levelInfo,
			String[] warnings,
			String[] messages,
			String playerName,
			String teamName,
			String comment,
			RecordInfos lastRecord,
			RecordInfos bestRecord,
			float penaltyTime,
			float bonusTime,
			AvailableItemDoc items,
			int steeringErrors,
			int rank,
			boolean finished
			) {
		this.id = id;
		this.raceTime = raceTime;
		this.refTime = refTime;
		this.limitTime = limitTime;
		
		this.startTime = startTime;
		this.endTime = endTime;		
		this.duration = duration;
		this.position = position;
		this.lapNumber = lapNumber;
		this.levelBefore = levelBefore;
		this.levelAfter = levelAfter;
		this.levelInfo = levelInfo;
		this.warnings = warnings;
		this.messages = messages;
		this.playerName = playerName;
		this.teamName = teamName;
		this.comment = comment;
		this.bestRecord = bestRecord;
		this.lastRecord = lastRecord;

		this.items = items;
		this.steeringErrors = steeringErrors;
		
		this.rank = rank;
		this.finished = finished;
		this.bonusTime = bonusTime;
		this.penaltyTime = penaltyTime;
	}
	
	// serialization ---------------------------------------------------------

	private void writeObject(ObjectOutputStream streamOut) throws IOException {
		CustomObjectOutput out = (CustomObjectOutput)streamOut;

		out.writeInt(id);
		
		out.writeFloat(raceTime);
		out.writeFloat(refTime);
		out.writeFloat(limitTime);
		
		out.writeLong(startTime);
		out.writeLong(endTime);
		out.writeLong(duration);
		out.writeInt(position);
		out.writeInt(lapNumber);
		// levelBefore and levelAfter go through writeObjectOfClass with levelInfosClass, while
		// levelInfo goes through plain writeObject; readObject must use readObjectOfClass and
		// readObject at the same positions to stay aligned.
		out.writeObjectOfClass(levelBefore, levelInfosClass);
		out.writeObjectOfClass(levelAfter, levelInfosClass);
		out.writeObject(levelInfo);
		// A null array and an empty array both write a count of zero, and readObject leaves the
		// field null for zero, so an empty array comes back as null. The count is written as a
		// single byte.
		if (warnings == null) {
			out.writeByte(0);
		} else {
			out.writeByte(warnings.length);
			for (int i = 0; i < warnings.length; i++) {
				out.writeUTF(warnings[i]);
			}
		}
		if (messages == null) {
			out.writeByte(0);
		} else {
			out.writeByte(messages.length);
			for (int i = 0; i < messages.length; i++) {
				out.writeUTF(messages[i]);
			}
		}
		out.writeUTF(playerName);
		out.writeUTF(teamName);
		out.writeUTF(comment);
		out.writeObject(bestRecord);
		out.writeObject(lastRecord);

		out.writeFloat(penaltyTime);
		out.writeFloat(bonusTime);
		
		out.writeObject(items);
		
		out.writeInt(steeringErrors);
		
		out.writeInt(rank);
		out.writeBoolean(finished);
	}
	
	/**
	 * Each read must mirror writeObject in type and position: first id as an int, then the floats
	 * raceTime, refTime and limitTime, then the longs startTime, endTime and duration.
	 */
	private void readObject(ObjectInputStream streamIn) throws ClassNotFoundException, IOException {
		TypedObjectInputStream in = (TypedObjectInputStream)streamIn;
		
		id = in.readInt();

		raceTime = in.readFloat();
		refTime = in.readFloat();
		limitTime = in.readFloat();
		startTime = in.readLong();
		endTime = in.readLong();
		duration = in.readLong();
		position = in.readInt();
		lapNumber = in.readInt();
		levelBefore = (LevelInfos)in.readObjectOfClass(levelInfosClass);
		levelAfter = (LevelInfos)in.readObjectOfClass(levelInfosClass);
		levelInfo = (LevelInfos)in.readObject();
		
		int nbItem;
		
		// A count of zero or below skips allocation, so warnings keeps its default null; messages
		// is handled the same way below.
		nbItem = in.readByte();
		if (nbItem > 0) {
			warnings = new String[nbItem];
			for (int i = 0; i < nbItem; i++) {
				warnings[i] = in.readUTF();
			}
		}
		nbItem = in.readByte();
		if (nbItem > 0) {
			messages = new String[nbItem];
			for (int i = 0; i < nbItem; i++) {
				messages[i] = in.readUTF();
			}
		}
		
		playerName = in.readUTF();
		teamName = in.readUTF();
		comment = in.readUTF();
		
		bestRecord = (RecordInfos)in.readObject();
		lastRecord = (RecordInfos)in.readObject();
		
		penaltyTime = in.readFloat();
		bonusTime = in.readFloat();
		
		items = (AvailableItemDoc)in.readObject();
		
		steeringErrors = in.readInt();
		
		rank = in.readInt();
		finished = in.readBoolean();
	}
	
	
	private RaceResult() {
		// used by the serialization engine. Should never be called by user code.
	};

	/** Used for reference inside custom object serialization */
	public static Class levelInfosClass = classForName("databaseitem.race.LevelInfos");
	
	/** Allows to get at runtime the loaded class from String classpath */
	public static Class classForName(String classpath) {
		// The checked ClassNotFoundException is rethrown as an Error, which lets this method be
		// called from a static field initializer, where checked exceptions are not allowed.
		try {
			return Class.forName(classpath);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());	
		}
	}

}
