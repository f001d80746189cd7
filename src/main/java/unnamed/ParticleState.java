package unnamed;

import n4java.NKernelServer;
import n4java.NParticleServer;

public class ParticleState extends GameModule {

    public ParticleState( VfsManager vfsManager ) {
        super(vfsManager);
    }

    public int getOrder() {
        return 1;
    }

    public float getUpdateInterval() {
        return 0.1f;
    }

    public void init() {
        particleRenderer = new GateSelector(getContext());
        particleEmitter = new GateRegistry(getContext());
        initState();
    }

    public void start() {
    }

    public void update() {
        runFrame();
    }

    public void stop() {
        NKernelServer server = (NKernelServer) getContext().getServices().getNodeValue("/sys/nebula/kernel");
        NParticleServer ps = NParticleServer.fromPointer20(server.lookup("/sys/servers/particle"));
        ps.evictContexts();
        particleEmitter.unregisterServer();
        particleRenderer.releaseGates();
    }

    private GateSelector particleRenderer;
    private GateRegistry particleEmitter;

}
