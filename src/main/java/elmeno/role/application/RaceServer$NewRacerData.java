package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class RaceServer$NewRacerData implements Serializable {
	public String	nickname;
	public String address;
	public int laps;
	public int startOrder;
	public float bestTime;
	public int pitStops;
	public int rank;
	public int racerId;
	
	public RaceServer$NewRacerData(String nick, String address, int id, int order, int laps, float bestTime, int pitStops, int rank) {
		this.nickname = nick;
		this.address = address;
		this.startOrder = order;
		this.laps = laps;
		this.bestTime = bestTime;
		this.pitStops = pitStops;
		this.rank = rank;
		this.racerId = id;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeUTF(nickname);
		out.writeUTF(address);
		out.writeInt(startOrder);
		out.writeShort(laps);
		out.writeFloat(bestTime);
		out.writeShort(pitStops);
		out.writeShort(rank);
		out.writeInt(racerId);
	}
	
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		nickname = in.readUTF();
		address = in.readUTF();
		startOrder = in.readInt();
		laps = in.readShort();
		bestTime = in.readFloat();
		pitStops = in.readShort();
		rank = in.readShort();
		racerId = in.readInt();
	}

	private RaceServer$NewRacerData() {
		
	}
}
