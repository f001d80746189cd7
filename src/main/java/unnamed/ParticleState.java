/*
 * Module that creates a gate selector and a gate registry on build and attaches itself; on cleanup
 * it evicts the particle server's contexts before releasing both objects.
 */
package unnamed;

import n4java.NKernelServer;
import n4java.NParticleServer;

public class ParticleState extends GameModule {

    public ParticleState( VfsManager vfsManager ) {
        super(vfsManager);
    }

    public int getPriority() {
        return 1;
    }

    /**
     * update is empty, so this 0.1-second interval only sets how often a no-op runs.
     */
    public float getUpdateInterval() {
        return 0.1f;
    }

    public void build() {
        particleRenderer = new GateSelector(getContext());
        particleEmitter = new GateRegistry(getContext());
        attach();
    }

    public void update() {
    }

    public void releaseModule() {
        detach();
    }

    public void cleanup() {
        // The particle server is looked up through the kernel here rather than kept from build.
        NKernelServer server = (NKernelServer) getContext().getServices().getNodeValue("/sys/nebula/kernel");
        NParticleServer ps = NParticleServer.cast(server.lookup("/sys/servers/particle"));
        ps.evictContexts();
        particleEmitter.unregisterServer();
        particleRenderer.releaseGates();
    }

    private GateSelector particleRenderer;
    private GateRegistry particleEmitter;

}
