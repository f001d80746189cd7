/*
 * Wraps a RaceResult2 in a ResourceHolder and adds nothing else.
 */
package unnamed;

public class EntryAddedEvent extends ResourceHolder {
	
	public EntryAddedEvent(RaceResult2 raceReport) {
		super(raceReport);
	}
}
