package databaseitem.race;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class TutorialResult implements Serializable {

	/** Tutorial result status: none */
	public static final int STATUS_NONE			= 0x00;
	/** Tutorial result status: passed */
	public static final int STATUS_PASSED		= 0x01;
	/** Tutorial result status: failed */
	public static final int STATUS_FAILED		= 0x02;

	public int steeringErrors;
	public int laps;

	public TutorialResult(int steeringErrors, int laps) {
		this.steeringErrors = steeringErrors;
		this.laps = laps;
	}

	// serialization ---------------------------------------------------------

	private void writeObject(ObjectOutputStream streamOut) throws IOException {
		CustomObjectOutput out = (CustomObjectOutput)streamOut;
		out.writeInt(steeringErrors);
		out.writeInt(laps);
	}
	
	private void readObject(ObjectInputStream streamIn) throws ClassNotFoundException, IOException {
		TypedObjectInputStream in = (TypedObjectInputStream)streamIn;
		steeringErrors = in.readInt();
		laps = in.readInt();
	}
	
	
	private TutorialResult() {
		// used by the serialization engine. Should never be called by user code.
	};

}
