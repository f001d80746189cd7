/*
 * Base for a property-driven actor that hangs looping sound nodes under its scene node and renders
 * by adding that node to a scene renderer. Sound settings come from an ambient sound library
 * fetched from the services tree.
 */
package unnamed;

import n4java.N3DNode;
import n4java.NRoot;
import n4java.NSoundNode;

import elmeno.role.PropertySupplier;

public abstract class SoundActor extends AbstractPropertyNode
{

    protected PropertySupplier actorPropertySupplier;
    private AmbientSoundManager lib;

    public SoundActor(VfsManager game, PropertySupplier supplier)
    {
        super(game, supplier, null);
        lib = (AmbientSoundManager)getContext().getServices().getNodeValue("/elmeno/managers/ambient_sound_library");
    }

    public void render(SceneRenderer renderer)
    {
        renderer.addNode(actorNode);
    }

    public void onRelease()
    {
    }

    public void load()
    {
    }

    public void unload()
    {
    }

    // Creates a sound node under a new child node s, set up from the library entry s1.
    public NSoundNode createSoundNode(String s, String s1)
    {
        // Two pushes are matched by two pops, so the kernel's working node is restored. The sound
        // node ends up at s/sound under the actor node.
        kernel.pushCwd(actorNode);
        N3DNode n3dnode = N3DNode.cast(kernel.newNRoot("n3dnode", s));
        kernel.pushCwd(n3dnode);
        NSoundNode nsoundnode = NSoundNode.cast(kernel.newNRoot("nsoundnode", "sound"));
        nsoundnode.setCluster(lib.getCluster(s1));
        nsoundnode.setFile(lib.getFile(s1));
        nsoundnode.setFrequency(lib.getPitch(s1));
        // Library pitch becomes the node frequency, and every node made here loops and starts at
        // once.
        nsoundnode.setAmbient(false);
        nsoundnode.setVolume(lib.getVolume(s1));
        nsoundnode.setPriority(lib.getPriority(s1));
        nsoundnode.setLooping(true);
        nsoundnode.start();
        kernel.popCwd();
        kernel.popCwd();
        return nsoundnode;
    }

    public void stopSoundNode(String s)
    {
        kernel.pushCwd(actorNode);
        // Looks s up relative to the actor node, so pass the child name given to createSoundNode.
        NRoot nroot = kernel.lookup(s);
        assert nroot != null : (new StringBuffer("Sound node '")).append(s).append("' not found.").toString();
        nroot.releaseRef();
        kernel.popCwd();
    }

}
