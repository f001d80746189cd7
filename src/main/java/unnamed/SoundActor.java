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
        lib = (AmbientSoundManager)getApp().getServices().getNodeValue("/elmeno/managers/ambient_sound_library");
    }

    public void attachTo(SceneRenderer renderer)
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
        kernel.a(actorNode);
        N3DNode n3dnode = N3DNode.c(kernel.a("n3dnode", s));
        kernel.a(n3dnode);
        NSoundNode nsoundnode = NSoundNode.c(kernel.a("nsoundnode", "sound"));
        nsoundnode.a(lib.getCluster(s1));
        nsoundnode.c(lib.getFile(s1));
        nsoundnode.a(lib.getFrequency(s1));
        nsoundnode.a(false);
        nsoundnode.b(lib.getVolume(s1));
        nsoundnode.c(lib.getPriority(s1));
        nsoundnode.b(true);
        nsoundnode.p();
        kernel.j();
        kernel.j();
        return nsoundnode;
    }

    public void stopSoundNode(String s)
    {
        kernel.a(actorNode);
        NRoot nroot = kernel.b(s);
        assert nroot != null : (new StringBuffer("Sound node '")).append(s).append("' not found.").toString();
        nroot.e();
        kernel.j();
    }

}
