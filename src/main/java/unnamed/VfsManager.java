/*
 * Owns the root directory of a virtual file system and hands out cursors and service views over
 * it, each a fresh object wrapping the same root. dump walks the tree depth-first from the root,
 * printing links with their targets and nodes that carry a value or have no children, and reports
 * any exception between the start and end markers.
 */
package unnamed;

import java.io.IOException;
import java.io.PrintStream;

import solvilix.vfs.VFSException;

public class VfsManager {

    public VfsManager() {
    }

    public void dump( PrintStream o ) {
        VirtualFileSystem cursor = createCursor();
        o.println("///////// Start VFS Dump ///////////");
        try {
            dumpNode(cursor,o);
        }
        catch (Exception e) {
            o.println("An exception has occured: ");
            e.printStackTrace(o);
        }
        o.println("///////// End VFS Dump ///////////");
    }

    public VirtualFileSystem createCursor() {
        return new VirtualFileSystem(root);
    }

    public SafeFileSystem getServices() {
        return new SafeFileSystem(root);
    }

    private void dumpNode( VirtualFileSystem cursor, PrintStream out ) throws VFSException, IOException {
        if (cursor.isLink()) {
            out.print(cursor.getPath());
            out.print(" --> "+cursor.getLinkTarget());
            out.print(" : ");
            if (cursor.getCurrentValue() == null)
                out.println("empty");
            else {
                out.println(cursor.getCurrentValue().getClass());
                printValue(out,cursor.getCurrentValue());
                out.println();
            }
        }
        else {
            String[] childNames = cursor.listChildNames();
            // A directory with children but no value prints no line of its own, yet its children
            // are still visited.
            if (childNames.length == 0 || cursor.getCurrentValue() != null) {
                out.print(cursor.getPath());
                out.print(" : ");
                if (cursor.getCurrentValue() == null)
                    out.println("empty");
                else {
                    out.print(cursor.getCurrentValue().getClass());
                    printValue(out,cursor.getCurrentValue());
                    out.println();
                }
            }
            for (int i=0; i<childNames.length; ++i) {
                // Moves into the child and back up with "..", so the cursor is restored before the
                // next sibling.
                cursor.gotoPath(childNames[i]);
                dumpNode(cursor,out);
                cursor.gotoPath("..");
            }
        }
    }

    private void printValue( PrintStream out, Object o ) {
        if (o instanceof String) {
            // Only string values are printed; other values show just their class.
            out.print(" = \""+o+"\"");
        }
    }

    private VfsDirectory root = new VfsDirectory( "/" );

}
