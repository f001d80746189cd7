package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class TriRepartitor$CorrectionData implements Serializable {
	
	public int row;

	public int column;
	
	public TriRepartitor$CorrectionData(int r, int c) {
		this.row = r;
		this.column = c;
	}
	
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.writeByte((byte)this.row);
		stream.writeByte((byte)this.column);
	}
	
	private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
		this.row = stream.readByte();
		this.column = stream.readByte();
	}
	
	private TriRepartitor$CorrectionData() {
		
	}
	
}
