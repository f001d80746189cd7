/*
 * A link raises its target's reference count. While that count is above zero, the VFS refuses to
 * delete the target or move any tree holding it, and it refuses any link whose target is itself a
 * link. Once the link is deleted, the count is back to zero and the target can go.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import solvilix.vfs.DeleteLinkedNodeVFSException;
import solvilix.vfs.LinkToLinkVFSException;
import solvilix.vfs.MoveLinkedNodeVFSException;

public class VirtualFileSystemTest {

	@Test
	public void linkedNodeCannotBeDeletedOrMovedUntilItsLinkIsGone() throws Exception {
		VirtualFileSystem vfs = new VfsManager().createCursor();
		vfs.createNode("/sys/servers/time", "clock");
		vfs.createLink("/usr/time", "/sys/servers/time");

		assertTrue(vfs.isLinkAt("/usr/time"));
		assertEquals("clock", vfs.getNodeValue("/usr/time"));
		assertEquals("/sys/servers/time", vfs.getLinkTargetAt("/usr/time"));
		assertEquals(1, vfs.getRefCountAt("/sys/servers/time"));

		try {
			vfs.deleteNode("/sys/servers/time", true, false);
			fail("deleted a linked node");
		} catch (DeleteLinkedNodeVFSException expected) {
		}
		try {
			// Moving the ancestor /sys is refused as well, because the linked node lies in its
			// subtree.
			vfs.moveNode("/sys", "/other", true);
			fail("moved a tree holding a linked node");
		} catch (MoveLinkedNodeVFSException expected) {
		}
		try {
			vfs.createLink("/usr/time2", "/usr/time");
			fail("linked to a link");
		} catch (LinkToLinkVFSException expected) {
		}

		// Deleting the link itself is allowed, and it drops the target's count from 1 to 0.
		vfs.deleteNode("/usr/time", true, false);
		assertEquals(0, vfs.getRefCountAt("/sys/servers/time"));
		vfs.deleteNode("/sys/servers/time", true, true);
		// the emptied branch is pruned up to the root
		assertFalse(vfs.hasNode("/sys"));
		// /usr survives even though it is empty now, because the link was deleted with the third
		// argument false. The target was deleted with true, and its now-empty parents were
		// removed.
		assertTrue(vfs.hasNode("/usr"));
	}
}
