/*
 * Base for an actor whose scene node is created on activate and released on deactivate, and which
 * can measure a named mesh for its radius and bounds center. With a script path, the node comes
 * from the graphic manager's script cache and goes back to it. Without one, a fresh node is
 * created and released by dropping its reference. Subclasses set the node up in onInitScripts
 * while it is the kernel's working node, and tear it down in onRelease.
 */
package unnamed;

import n4java.Bbox3;
import n4java.N3DNode;
import n4java.NKernelServer;
import n4java.NMeshNode;
import n4java.NScriptServer;
import n4java.Vector3;

public abstract class MeshActor extends EnableableComponent
{

    protected NKernelServer kernel;
    protected NScriptServer scriptServer;
    protected N3DNode actorNode;
    private float meshRadius;
    private String meshName;
    private Vector3 boundsCenter;
    private boolean loaded;
    private String scriptName;
    private ScriptNodeCache graphicManager;
    /**
     * Shared by all instances and never reset. It goes up by one for each activation without a
     * script, naming nodes r0, r1 and so on.
     */
    private static int nodeCounter;
    protected String scriptPath;

    static
    {
        nodeCounter = 0;
    }

    public MeshActor(VfsManager game, String s, String s1)
    {
        super(game);
        // -1 marks that no mesh has been measured; getMeshRadius asserts the value is
        // non-negative.
        meshRadius = -1F;
        loaded = false;
        SafeFileSystem services = game.getServices();
        kernel = (NKernelServer)services.getNodeValue("/sys/nebula/kernel");
        scriptServer = NScriptServer.cast(kernel.lookup("/sys/servers/script"));
        graphicManager = ((GraphicManager)services.getNodeValue("/elmeno/manager/graphic_manager")).getScriptLoader();
        meshName = s;
        scriptPath = s1;
    }

    public MeshActor(VfsManager game, String s)
    {
        this(game, s, null);
    }

    public final void activate()
    {
        super.activate();
        if(scriptPath != null)
        {
            actorNode = graphicManager.getScript(scriptPath);
        } else
        {
            SafeFileSystem services = getContext().getServices();
            // The node path is the actor path setting plus /r and the counter; for example, the
            // first two such actors get .../r0 and .../r1.
            String s = (new StringBuffer(String.valueOf(services.getNodeValue("/usr/assign/nebula_actor_path")))).append("/r").append(nodeCounter).toString();
            nodeCounter++;
            actorNode = N3DNode.cast(kernel.newNRoot("n3dnode", s));
        }
        // The actor node stays the kernel's working node while the scripts set it up.
        kernel.pushCwd(actorNode);
        onInitScripts();
        // onInitScripts must leave the working node where it found it, so any push it does needs a
        // matching pop.
        assert kernel.getCwd().equals(actorNode) : "Error, renderer initialisation don't return to main node.";
        if(meshName != null)
        {
            loadMesh(meshName);
        }
        kernel.popCwd();
        // Preload runs only after the working node has been popped back.
        actorNode.preload();
        loaded = true;
    }

    public float getMeshRadius()
    {
        assert meshRadius >= 0.0F;
        return meshRadius;
    }

    public Vector3 getBoundsCenter()
    {
        assert boundsCenter != null;
        return boundsCenter;
    }

    public final void deactivate()
    {
        // When activate never finished, this skips onRelease and the node release, but bounds are
        // still cleared and the base is still deactivated.
        if(loaded)
        {
            onRelease();
            if(scriptPath != null)
            {
                graphicManager.releaseScript(scriptPath, actorNode);
            } else
            {
                actorNode.releaseRef();
            }
            actorNode = null;
        }
        if(boundsCenter != null)
        {
            boundsCenter.dispose();
        }
        boundsCenter = null;
        super.deactivate();
    }

    public abstract void onInitScripts();

    public abstract void onRelease();

    // Takes the largest absolute bounding box coordinate as radius and the box middle as center.
    protected void loadMesh(String s)
    {
        NMeshNode nmeshnode = NMeshNode.cast(kernel.lookup(s));
        assert nmeshnode != null : (new StringBuffer("Mesh ")).append(s).append(" not found . (script: ").append(scriptPath).append(") ").append(getClass()).toString();
        assert nmeshnode.getVertexBuffer() != null;
        Bbox3 bbox3 = nmeshnode.getVertexBuffer().getBBox();
        Vector3 vector3 = bbox3.getVMin();
        Vector3 vector3_1 = bbox3.getVMax();
        // For example, min (-3,-1,0) and max (2,4,1) give radius 4 and center (-0.5,1.5,0.5).
        float f = Math.abs(vector3_1.getX());
        if(f < Math.abs(vector3_1.getY()))
        {
            f = Math.abs(vector3_1.getY());
        }
        if(f < Math.abs(vector3_1.getZ()))
        {
            f = Math.abs(vector3_1.getZ());
        }
        if(f < Math.abs(vector3.getX()))
        {
            f = Math.abs(vector3.getX());
        }
        if(f < Math.abs(vector3.getY()))
        {
            f = Math.abs(vector3.getY());
        }
        if(f < Math.abs(vector3.getZ()))
        {
            f = Math.abs(vector3.getZ());
        }
        meshRadius = f;
        // A second loadMesh in the same activation trips this assertion; deactivate clears the
        // center.
        assert boundsCenter == null;
        boundsCenter = new Vector3((vector3_1.getX() + vector3.getX()) / 2.0F, (vector3_1.getY() + vector3.getY()) / 2.0F, (vector3_1.getZ() + vector3.getZ()) / 2.0F);
    }

}
