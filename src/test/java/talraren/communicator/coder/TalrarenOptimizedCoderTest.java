/*
 * Round-trips values through two coders that stand for the two ends of a link and checks what
 * comes out. Each coder is built from its own class list, filled by the same calls in the same
 * order, and reset before its first encode or decode. The tests cover plain objects, a subclass
 * with inherited fields, a map, nulls, and a role message coded with the game's class list. They
 * also check refusals: an empty list refuses a class on encode, and the serializing coder throws
 * when it decodes a class from outside the program.
 */
package talraren.communicator.coder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.junit.Test;

import elmeno.interact.data.CollisionInteractionData;
import elmeno.role.RoleAddress;
import elmeno.role.RoleMessage;
import elmeno.server.maths.Vector3D;
import elmeno.server.physics.RigidBodyVar;

import network.CoderException;
import network.Validation;

import solvilix.kernel.ActorAddress;

import unnamed.GameMessages;
import unnamed.OptimizedClassList;
import unnamed.SerializingCoder;

public class TalrarenOptimizedCoderTest {

	/**
	 * Every coder in this class goes through reset() straight after construction, so the encode
	 * and decode tests all start from that state.
	 */
	private static TalrarenOptimizedCoder coder(OptimizedClassList list) {
		TalrarenOptimizedCoder coder = new TalrarenOptimizedCoder(list);
		coder.reset();
		return coder;
	}

	private static OptimizedClassList classList() {
		OptimizedClassList list = new OptimizedClassList();
		list.registerClass("elmeno.server.maths.Vector3D");
		list.registerClass("elmeno.interact.data.CollisionInteractionData");
		list.registerClass("elmeno.server.maths.Matrix3D");
		list.registerClass("elmeno.server.physics.AbstractRigidBodyVar");
		list.registerClass("elmeno.server.physics.RigidBodyVar");
		return list;
	}

	/** What one end encodes (CustomObjectOutput), the other decodes (TypedObjectInputStream). */
	@Test
	public void objectsEncodedAreDecodedOnTheOtherEnd() throws Exception {
		TalrarenOptimizedCoder sender = coder(classList());
		TalrarenOptimizedCoder receiver = coder(classList());

		// The constructor's first vector comes back as pointB and the second as pointA, which is
		// why the assertions below swap them.
		byte[] bytes = sender.encode(new CollisionInteractionData(new Vector3D(4, 5, 6), new Vector3D(1, 2, 3),
				new Vector3D(0, 1, 0), null));
		CollisionInteractionData data = (CollisionInteractionData) receiver.decode(bytes);
		// Vectors are compared through toString(), so the test does not depend on Vector3D having
		// an equals().
		assertEquals(new Vector3D(1, 2, 3).toString(), data.pointA.toString());
		assertEquals(new Vector3D(4, 5, 6).toString(), data.pointB.toString());
		assertEquals(new Vector3D(0, 1, 0).toString(), data.normal.toString());
		assertNull(data.impulse);

		assertTrue(((Validation) receiver.decode(sender.encode(new Validation(true)))).getValid());
		assertEquals("text", receiver.decode(sender.encode("text")));
		assertEquals(new Integer(42), receiver.decode(sender.encode(new Integer(42))));
		// A null value must encode to bytes that decode back to null, not fail.
		assertNull(receiver.decode(sender.encode(null)));

		// a subclass writes its super class's fields (writeSuperFields)
		RigidBodyVar body = new RigidBodyVar("ship");
		body.setPosition(new Vector3D(7, 8, 9));
		RigidBodyVar read = (RigidBodyVar) receiver.decode(sender.encode(body));
		Vector3D position = new Vector3D();
		// getPosition fills the vector passed to it rather than returning a new one.
		read.getPosition(position);
		assertEquals(new Vector3D(7, 8, 9).toString(), position.toString());

		HashMap map = new HashMap();
		map.put("speed", new Float(2.5f));
		map.put("laps", new Integer(3));
		// Map equality needs each value back as the same boxed type, a Float 2.5 and an Integer 3,
		// not only as the same number.
		assertEquals(map, receiver.decode(sender.encode(map)));
	}

	/** A class the list does not declare cannot be encoded: both ends must share the list. */
	@Test
	public void undeclaredClassIsRefused() {
		try {
			// With no classes registered, the refusal comes at encode time, before any bytes
			// exist.
			coder(new OptimizedClassList()).encode(new Vector3D(1, 2, 3));
			fail("undeclared class encoded");
		} catch (CoderException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("not declared in OptimizedClassList"));
		}
	}

	/** A role's message keeps its value on the way (the game's class list, as the game's communicator codes). */
	@Test
	public void roleMessageKeepsItsValue() throws Exception {
		RoleMessage message = new RoleMessage("boost");
		message.setAddress(new RoleAddress(2, new ActorAddress("ship_a", false)));
		message.setValue(2.5);
		// Each end gets its own GameMessages instance, as two separate processes would.
		RoleMessage read = (RoleMessage) coder(new GameMessages()).decode(coder(new GameMessages()).encode(message));
		assertEquals("boost", read.getPayload());
		// An ActorAddress made with false prints with the "distributed:" prefix, followed by the
		// role index 2.
		assertEquals("distributed:ship_a 2", read.getAddress().getActorAddress() + " " + read.getAddress().getRoleIndex());
		assertEquals(2.5, read.getValue(), 0);
	}

	/** The default coder (UDP and TCP communicators) reads the program's messages, and no class of another program. */
	@Test
	public void serializingCoderReadsOnlyTheProgramsClasses() throws Exception {
		SerializingCoder sender = new SerializingCoder();
		sender.reset();
		SerializingCoder receiver = new SerializingCoder();
		receiver.reset();
		HashMap map = new HashMap();
		map.put("position", new Vector3D(1, 2, 3));
		assertEquals(map.toString(), receiver.decode(sender.encode(map)).toString());
		try {
			// The sender encodes java.awt.Point without complaint; only the receiver's decode
			// throws.
			receiver.decode(sender.encode(new java.awt.Point(1, 2)));
			fail("java.awt.Point decoded");
		} catch (CoderException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("REJECTED"));
		}
	}
}
