/*
 * Emitter actor that, given a positive scale, rescales every emitter after script setup by the
 * ratio of a LOD size, computed by the actors scene renderer for the actor's position, to the
 * largest emitter size.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

public class ScaledActor extends NebulaEmitterActor {

    public ScaledActor( VfsManager context, String actorName, String[] emitterNames, float lifeTime, boolean singleContext, float scale, String sceneDomain ) {
        super(context,actorName, emitterNames,lifeTime,singleContext,sceneDomain);
        this.scale = scale;
    }

    /**
     * Rescales the emitters from the size the actors scene computes for the largest emitter.
     */
    public void onInitScripts() {
        super.onInitScripts();
        if (scale > 0) {
            float maxSize = 0;
            for (int i=0; i<emitters.length; ++i) {
                // Size is lifetime times frequency, with 10 used when the product is 0; lifetime 2
                // and frequency 5 give 10.
                float size = emitters[i].getLifetime()*emitters[i].getFreq();
                if (size == 0)
                    size = 10;
                if (size > maxSize)
                    maxSize = size;
            }
            SceneManager scm = ((SceneManager) getContext().getServices().getNodeValue("/elmeno/manager/scene_manager"));
            SceneRenderer sceneRenderer = (SceneRenderer) scm.getEntry("actors");
            transform.getPosition(scratchVector);
            float lodSize = sceneRenderer.computeLod(scratchVector,maxSize,scale,-1);
            for (int i=0; i<emitters.length; ++i) {
                // For example, maxSize 10 and lodSize 5 give each emitter a global scale of 0.5.
                emitters[i].setGlobalScale(lodSize/maxSize);
            }
        }
    }

    /**
     * A scale of zero or below skips rescaling in onInitScripts.
     */
    private float scale = -1;
    /**
     * Static, so all instances share one scratch vector.
     */
    private static Vector3D scratchVector = new Vector3D();
}
