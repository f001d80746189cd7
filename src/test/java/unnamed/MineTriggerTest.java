package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import elmeno.role.ParameterManager;
import elmeno.role.application.LocalActorLauncher;

/**
 * A mine's life (NodeDescriptor): its fuse, the trigger area of its builder, is live after its
 * activation time; a ship in the trigger area (CollisionResolver: ActorStateNode.release) or a shot
 * (MineTrigger) arms it where its launcher runs, and its copies on the other clients with it; it
 * explodes after its countdown. Untriggered, it waits.
 */
public class MineTriggerTest
{
	@Test
	public void aTriggeredMineExplodesAfterItsCountdownOnEveryClient()
	{
		PhysicsRulesTest.Clock clock = new PhysicsRulesTest.Clock();
		VfsManager physics = PhysicsRulesTest.physics(clock);
		final NodeDescriptor mine = new NodeDescriptor(physics, 1, 2, 60, 1, 1, 0.5f);
		final NodeDescriptor copy = new NodeDescriptor(physics, 1, 2, 60, 1, 1, 0.5f);
		// its launcher where it runs: the actor layer hands what it sends to the mine and to its copy
		LocalActorLauncher launcher = new LocalActorLauncher(physics) {
			// Whatever the launcher sends reaches both the mine and its copy, which is how arming
			// spreads without a network.
			public void send(int slot, Object message, boolean reliable) { mine.onMessage(message); copy.onMessage(message); }
			public String getName() { return "ship/damage_mines"; }
			public void onInit() {}
			public ParameterManager.ParameterList getParameterList() { return null; }
		};
		mine.init(launcher, 0);
		copy.init(launcher, 0);
		mine.activate();                    // launched
		copy.activate();
		// One second after launch the fuse is live.
		clock.now += 1;
		mine.update();
		copy.update();
		assertEquals(NodeDescriptor.STATE_FUSE, mine.getState());
		clock.now += 5;
		mine.update();
		assertEquals(NodeDescriptor.STATE_FUSE, mine.getState());      // nobody came
		// A second activate arms the mine. The copy is armed by the message alone, without an
		// update of its own.
		mine.activate();                    // a ship in the trigger area
		assertEquals(NodeDescriptor.STATE_ARMED, mine.getState());
		assertEquals(NodeDescriptor.STATE_ARMED, copy.getState());
		clock.now += 1;
		mine.update();
		assertEquals(NodeDescriptor.STATE_ARMED, mine.getState());     // countdown 2 s
		clock.now += 1;
		// Two seconds after arming, the mine has exploded. The copy explodes on its own update.
		mine.update();
		copy.update();
		assertEquals(NodeDescriptor.STATE_EXPLODED, mine.getState());
		assertEquals(NodeDescriptor.STATE_EXPLODED, copy.getState());
	}
}
