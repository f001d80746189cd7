/*
 * Two racers are ranked first by the gates they have passed in order and, when those counts are
 * equal, by the earlier time at the gate.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RankingManagerTest {

	@Test
	public void moreGatesRanksFirstThenEarlierTimeAtTheSameGate() {
		VfsManager context = new VfsManager();
		// The timer is registered before `RankingManager` is built from the context.
		context.getServices().createNode("/sys/servers/time", new FrameTimer2());
		RankingManager ranking = new RankingManager(context);
		ranking.addEntry("red", "player1");
		ranking.addEntry("blue", "player2");
		ranking.beginCollection(2, 3);
		ranking.activate(ranking.getEntry("red"));
		ranking.activate(ranking.getEntry("blue"));
		ranking.updateEntries(0f);

		ranking.updateEntry("red", 0, 5f);
		assertEquals(0, ranking.getRank("red"));
		assertEquals(1, ranking.getRank("blue"));

		ranking.updateEntry("blue", 0, 4f);
		ranking.updateEntry("blue", 1, 9f);
		assertEquals(0, ranking.getRank("blue"));
		assertEquals(1, ranking.getRank("red"));

		// a skipped gate is not counted
		ranking.updateEntry("red", 2, 7f);
		assertEquals(1, ranking.getRank("red"));

		// Red now has gates 0 and 1 like blue, and red's time of 8 beats blue's 9, so red moves to
		// first place.
		ranking.updateEntry("red", 1, 8f);
		assertEquals(0, ranking.getRank("red"));
		assertEquals("red", ranking.getEntryAt(0).getName());
	}
}
