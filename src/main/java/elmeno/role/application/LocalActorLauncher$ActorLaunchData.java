package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class LocalActorLauncher$ActorLaunchData implements Serializable {
	public Object	actor;
	public int delay;

	
	public LocalActorLauncher$ActorLaunchData(Object actor, int delay) {
		this.actor = actor;
		this.delay = delay;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(actor);
		out.writeInt(delay);
	}
	
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		actor = in.readObject();
		delay = in.readInt();
	}

	private LocalActorLauncher$ActorLaunchData() {
	}

}
