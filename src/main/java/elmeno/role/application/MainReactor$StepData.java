package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MainReactor$StepData implements Serializable {
	private int step;
	
	public MainReactor$StepData(int step) {
		this.step = step;
	}
	
	public int getStep() {
		return this.step;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeShort(this.step);
	}
	
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		this.step = in.readShort();
	}
	
	private MainReactor$StepData() {
		
	}
}
