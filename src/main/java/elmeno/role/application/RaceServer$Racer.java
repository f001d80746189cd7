package elmeno.role.application;

public class RaceServer$Racer implements Comparable {
	public String nickname;
	public String address;
	public int laps;
	public int rank;
	public int score;
	
	public RaceServer$Racer(RaceServer server, String nick, String address, int laps, int score) {
		this.nickname = nick;
		this.address = address;
		this.laps = laps;
		this.score = score;
	}
	
	public int compareTo(Object obj) {
		return ((RaceServer$Racer) obj).score - this.score;
	}

}
