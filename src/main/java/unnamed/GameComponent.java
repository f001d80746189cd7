package unnamed;

public class GameComponent extends ResourceHolder {
	
	public GameComponent(RaceResult2 raceReport) {
		super(raceReport);
	}
}
