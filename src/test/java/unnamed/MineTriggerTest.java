package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A mine's life (NodeDescriptor): its fuse, the trigger area of its builder, is live after its
 * activation time; a ship in the trigger area (CollisionResolver: ActorStateNode.release) or a shot
 * (MineTrigger) arms it, and it explodes after its countdown. Untriggered, it waits.
 */
public class MineTriggerTest
{
	@Test
	public void aTriggeredMineExplodesAfterItsCountdown()
	{
		PhysicsRulesTest.Clock clock = new PhysicsRulesTest.Clock();
		NodeDescriptor mine = new NodeDescriptor(PhysicsRulesTest.physics(clock), 1, 2, 60, 1, 1, 0.5f);
		mine.activate();                    // launched
		clock.now += 1;
		mine.update();
		assertEquals(NodeDescriptor.STATE_FUSE, mine.getState());
		clock.now += 5;
		mine.update();
		assertEquals(NodeDescriptor.STATE_FUSE, mine.getState());      // nobody came
		mine.activate();                    // a ship in the trigger area
		assertEquals(NodeDescriptor.STATE_ARMED, mine.getState());
		clock.now += 1;
		mine.update();
		assertEquals(NodeDescriptor.STATE_ARMED, mine.getState());     // countdown 2 s
		clock.now += 1;
		mine.update();
		assertEquals(NodeDescriptor.STATE_EXPLODED, mine.getState());
	}
}
