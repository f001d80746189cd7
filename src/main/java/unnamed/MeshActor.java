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
    private static int nodeCounter;
    protected String scriptPath;

    static
    {
        nodeCounter = 0;
    }

    public MeshActor(VfsManager game, String s, String s1)
    {
        super(game);
        meshRadius = -1F;
        loaded = false;
        SafeFileSystem services = game.getServices();
        kernel = (NKernelServer)services.getNodeValue("/sys/nebula/kernel");
        scriptServer = NScriptServer.c(kernel.b("/sys/servers/script"));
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
            SafeFileSystem services = getApp().getServices();
            String s = (new StringBuffer(String.valueOf(services.getNodeValue("/usr/assign/nebula_actor_path")))).append("/r").append(nodeCounter).toString();
            nodeCounter++;
            actorNode = N3DNode.c(kernel.a("n3dnode", s));
        }
        // The actor node stays the kernel's working node while the scripts set it up.
        kernel.a(actorNode);
        onInitScripts();
        assert kernel.e().equals(actorNode) : "Error, renderer initialisation don't return to main node.";
        if(meshName != null)
        {
            loadMesh(meshName);
        }
        kernel.j();
        actorNode.i();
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
        if(loaded)
        {
            onRelease();
            if(scriptPath != null)
            {
                graphicManager.releaseScript(scriptPath, actorNode);
            } else
            {
                actorNode.e();
            }
            actorNode = null;
        }
        if(boundsCenter != null)
        {
            boundsCenter.h();
        }
        boundsCenter = null;
        super.deactivate();
    }

    public abstract void onInitScripts();

    public abstract void onRelease();

    // Takes the largest absolute bounding box coordinate as radius and the box middle as center.
    protected void loadMesh(String s)
    {
        NMeshNode nmeshnode = NMeshNode.c(kernel.b(s));
        assert nmeshnode != null : (new StringBuffer("Mesh ")).append(s).append(" not found . (script: ").append(scriptPath).append(") ").append(getClass()).toString();
        assert nmeshnode.p() != null;
        Bbox3 bbox3 = nmeshnode.p().d();
        Vector3 vector3 = bbox3.b();
        Vector3 vector3_1 = bbox3.d();
        float f = Math.abs(vector3_1.e());
        if(f < Math.abs(vector3_1.b()))
        {
            f = Math.abs(vector3_1.b());
        }
        if(f < Math.abs(vector3_1.g()))
        {
            f = Math.abs(vector3_1.g());
        }
        if(f < Math.abs(vector3.e()))
        {
            f = Math.abs(vector3.e());
        }
        if(f < Math.abs(vector3.b()))
        {
            f = Math.abs(vector3.b());
        }
        if(f < Math.abs(vector3.g()))
        {
            f = Math.abs(vector3.g());
        }
        meshRadius = f;
        assert boundsCenter == null;
        boundsCenter = new Vector3((vector3_1.e() + vector3.e()) / 2.0F, (vector3_1.b() + vector3.b()) / 2.0F, (vector3_1.g() + vector3.g()) / 2.0F);
    }

}
