/*
 * Wraps a RaceResult2 in a ResourceHolder and adds nothing else.
 */
package unnamed;

public class EntryRemovedEvent extends ResourceHolder {
	
	public EntryRemovedEvent(RaceResult2 ctx) {
		super(ctx);
	}
}
