/*
 * Describes a recorded time with its holder, date and personal and official flags. It serializes
 * them as a float, two booleans, a UTF string and the date as epoch milliseconds, and readObject
 * reads them back in that same order.
 */
package databaseitem.race;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class RecordInfos implements Serializable {
	
	public float time;
	public Date date;
	public boolean isPersonal;
	public boolean isOfficial;
	public String holder;

	/**
	 * The argument order, with the flags before time, differs from the order writeObject uses.
	 */
	public RecordInfos( boolean isPersonal, boolean isOfficial, float time, String holder, Date date) {
		this.time = time;
		this.isPersonal = isPersonal;
		this.isOfficial = isOfficial;
		this.holder = holder;
		this.date = date;
	}

	// Serialization ---------------------------------------------------------

	private void writeObject(ObjectOutputStream streamOut) throws IOException {
		CustomObjectOutput out = (CustomObjectOutput)streamOut;
		out.writeFloat(time);

		out.writeBoolean(isPersonal);
		out.writeBoolean(isOfficial);

		out.writeUTF(holder);
		// date must be non-null here. Only its millisecond value is stored, so readObject builds a
		// new Date holding the same instant.
		out.writeLong(date.getTime());
	}
	
	private void readObject(ObjectInputStream streamIn) throws ClassNotFoundException, IOException {
		TypedObjectInputStream in = (TypedObjectInputStream)streamIn;
		time = in.readFloat();

		isPersonal = in.readBoolean();
		isOfficial = in.readBoolean();

		holder = in.readUTF();
		long d = in.readLong();
		date = new Date(d);
	}
	
	private RecordInfos() {
		// used by the serialization engine. Should never be called by user code.
	};

	
}
