package unnamed;

/**
 * Forwards each value it receives to a delegate as a RacePhase.
 */
public class ViewController2 extends ValueUpdater { 
	
	private Handler2 delegate;

	public ViewController2() {
		super(new RacePhase());
	}
	
	public void setDelegate(Handler2 d) {
		this.delegate = d;
	}

	public void apply(PointValue v) {
		if (delegate != null) delegate.onEvent((RacePhase)v);
	}
}
