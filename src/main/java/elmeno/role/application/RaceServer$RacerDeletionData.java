package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class RaceServer$RacerDeletionData implements Serializable {

	public String racerName;
	
	public RaceServer$RacerDeletionData(String racerName) {
		this.racerName = racerName;
	}
		
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeUTF(this.racerName);
	}
	
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		this.racerName = in.readUTF();
	}

	private RaceServer$RacerDeletionData() {
		
	}
}
