/*
 * Holds a level's id, lap count, name, directory and a time value, and serializes them by hand as
 * a fixed sequence of ints, UTF strings and a long. writeObject and readObject must list the
 * fields in the same order, because nothing in the stream marks which value is which.
 */
package databaseitem.race;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class LevelInfos implements Serializable {

	public int id;
	public int laps;
	public String name;
	public String directory;
	public long time;
	
	public LevelInfos(int id, String name, int laps, String directory, long time) {
		this.id = id;
		this.name = name;
		this.laps = laps;
		this.directory = directory;
		this.time = time;
	}
	
	
	// serialization ---------------------------------------------------------

	private void writeObject(ObjectOutputStream streamOut) throws IOException {
		// The cast throws ClassCastException unless the serialization engine passes a
		// CustomObjectOutput; readObject likewise needs a TypedObjectInputStream.
		CustomObjectOutput out = (CustomObjectOutput)streamOut;
		out.writeInt(id);
		out.writeUTF(name);
		out.writeInt(laps);
		out.writeUTF(directory);
		out.writeLong(time);
	}
	
	private void readObject(ObjectInputStream streamIn) throws ClassNotFoundException, IOException {
		TypedObjectInputStream in = (TypedObjectInputStream)streamIn;
		id = in.readInt();
		name = in.readUTF();
		laps = in.readInt();
		directory = in.readUTF();
		time = in.readLong();
	}
	
	
	private LevelInfos() {
		// used by the serialization engine. Should never be called by user code.
	};

	
}
