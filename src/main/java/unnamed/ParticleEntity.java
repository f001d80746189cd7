/*
 * A placed scene node that owns a particle emitter. After the base class binds to the owner's
 * physical body, onInitScripts looks up the emitter at particleName and caches its bounding box,
 * which getBounds returns until onRelease clears both. The create helpers look up a kernel path
 * and cast it to the wanted type. With assertions enabled, they fail with a dump of the actor's
 * VFS when nothing is found there.
 */
package unnamed;

import n4java.Bbox3;
import n4java.N3DNode;
import n4java.NPEmitter;
import n4java.NPRender;

import elmeno.role.PropertySupplier;

public abstract class ParticleEntity extends PlacedNode
{
    private String particleName;

    public NPEmitter emitter;

    private Bbox3 bounds;


    public ParticleEntity(VfsManager baseContext, PropertySupplier owner, String scriptName, String particleName)
    {
        super(baseContext, owner, scriptName, null);
        this.particleName = particleName;
    }


    protected NPRender createRenderer(String path)
    {
        NebulaManager manager = (NebulaManager)getContext().getServices().getNodeValue("/elmeno/manager/nebula_manager");

        NPRender renderer = NPRender.cast(kernel.lookup(path));

        assert(renderer != null) :
            "Particle renderer '" + path + "' not found (script:" + scriptName2 + ")\n" +
            manager.dumpVfs(actorNode);

        return renderer;
    }


    protected NPEmitter createEmitter(String path)
    {
        NebulaManager manager = (NebulaManager)getContext().getServices().getNodeValue("/elmeno/manager/nebula_manager");

        NPEmitter emitter = NPEmitter.cast(kernel.lookup(path));

        assert(emitter != null) :
            "Particle emitter '" + path + "' not found (script:" + scriptName2 + ")\n" +
            manager.dumpVfs(actorNode);

        return emitter;
    }


    protected N3DNode createNode(String path)
    {
        NebulaManager manager = (NebulaManager)getContext().getServices().getNodeValue("/elmeno/manager/nebula_manager");

        N3DNode renderer = N3DNode.cast(kernel.lookup(path));

        assert(renderer != null) :
            "N3DNode '" + path + "' not found (script:" + scriptName2 + ")\n" +
            manager.dumpVfs(actorNode);

        return renderer;
    }

 	public void onInitScripts()
    {
        super.onInitScripts();

        emitter = createEmitter(particleName);
        // The box is read once here, so getBounds returns null before the init scripts run and
        // after release.
        bounds = emitter.getBoundingBox();
    }


    public Bbox3 getBounds()
    {
        return bounds;
    }


	public void onRelease()
    {
        super.onRelease();

    	emitter = null;
        bounds = null;
    }
}
