package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import n4java.NGfxServer;
import n4java.NKernelServer;
import n4java.NOctree;

/**
 * An octree view used to manage nodes.
 */
public class OctreeView {

    private static final int BUFFER_SIZE = 1024; // buffer size for culling.
    private static final int ALIGNMENT = 2;

    private String name; // the view name.
    protected NOctree octree; // the octree.
    private NGfxServer gfxServer; // the gfx server.
    private OctreeManager manager; // the octree manager.
    private ByteBuffer buffer; // the buffer used for culling.
    private VfsManager context;

    /**
     * Creates a new <code>OctreeView</code>.
     *
     * @param name the name of the view.
     */
    public OctreeView(VfsManager context, String name) {
        this.context = context;
        this.name = name;
        NKernelServer server = (NKernelServer)context.getServices().getNodeValue("/sys/nebula/kernel");

        String octreeName = "/usr/octree/" + name;
        octree = NOctree.cast(server.newNRoot("noctree", octreeName));
        gfxServer = NGfxServer.cast(server.lookup("/sys/servers/gfx"));

        buffer = ByteBuffer.allocateDirect(BUFFER_SIZE * ALIGNMENT).order(ByteOrder.nativeOrder());
    }

    /**
     * Returns the culling buffer.
     *
     * @return the culling buffer.
     */
    public ByteBuffer getBuffer() {
        return buffer;
    }

    /**
     * Returns the octree.
     *
     * @return the octree.
     */
    public NOctree getOctree() {
        return octree;
    }

    /**
     * Add the node to the octree.
     *
     * @param node the node to activate.
     */
    public void activate(SpatialNode node) {
        octree.addElement(node.getOctElement());
        node.setVisible(true);
    }

    /**
     * Remove the node from the octree.
     *
     * @param node the node to deactivate.
     */
    public void deactivate(SpatialNode node) {
        octree.removeElement(node.getOctElement()); // removes the element from the octree.
        node.setVisible(false);
    }

    public String getName() {
        return name;
    }

    public void update() {
        octree.balanceTree();
    }

    public int render(float distance) {
        return octree.collectBox(gfxServer, distance, buffer);
    }

    public int draw(SceneRenderer renderer) {
        return octree.collectVisible(gfxServer, buffer);
    }

}
