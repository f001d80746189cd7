/*
 * Particle effect that starts at a body's position and flies off with part of the body's velocity
 * plus a random kick that never points down. A force object with direction (0, -1, 0) drives the
 * motion, with an agent set to 80 attached to it; both are updated on release before the base
 * class releases. Emitters get randomized timing once they are ready.
 */
package unnamed;

import n4java.NPEmitter;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class ShipPieceExplosion extends ProximityScaler {

    public static final String[] EMITTER_PATHS = { "main/pe", "main/node/pe" };

    public static final String PARTICLE_FILE = "data/scripts/particles/piece.psys";

    public static final float SPEED = 100f;

    public static final float GRAVITY = .001f;

    private static final String RENDERER_NAME = "ship_piece_explo_renderer_rb";

    // Private instance variables.

    // The moving object.
    private MovingObject forceField;

    // The agent.
    private FloatParameterAgent emitter;

    /**
     * Creates a new explosion script.
     *
     * @param body       the body to follow.
     *
     * @param visible    true if the explosion is visible.
     */
    public ShipPieceExplosion(VfsManager manager, PhysicalBody body, boolean visible) {
        super(manager, PARTICLE_FILE, EMITTER_PATHS, 10, false, visible ? -1 : 10, 200, 0.1f,
              RENDERER_NAME);

        // Set center.
        this.transform.getConstants().setMass(1);

        this.transform.getVariables().copyPosition(body.getVariables());
        this.transform.setDirty(true);

        this.transform.setFrozen(true);
        this.transform.setActive(true);
        this.transform.setVisible(true);

        // Scale the params.
        Matrix3D orientation = this.transform.getConstants().getInverseInertia();
        orientation.m00 = GRAVITY;
        orientation.m11 = GRAVITY;
        orientation.m22 = GRAVITY; 

        // Add an upward velocity.
        Vector3D randomEmitterOffset = new Vector3D();
        // The random offset has x and z in [-0.5, 0.5) and y in [0, 0.5), so after normalizing it
        // has no downward part.
        randomEmitterOffset.xComponent = (float)Math.random() - .5f;
        randomEmitterOffset.yComponent = (float)Math.random() * .5f;
        randomEmitterOffset.zComponent = (float)Math.random() - .5f;

        randomEmitterOffset.normalize();
        // Its length becomes a random value from about 33.3 up to 100.
        randomEmitterOffset.scale(33.333332f + 66.66667f * (float)Math.random());

        // The launch velocity is 0.3 times the body's velocity plus this offset: a body moving at
        // 50 along x contributes 15 along x.
        body.getVelocity(DIRECTION);
        DIRECTION.scale(.3f);
        DIRECTION.add(randomEmitterOffset);
        this.transform.getVariables().setVelocity(DIRECTION);

        // Create the body force.
        forceField = new MovingObject(getContext(), new Vector3D(0, 0, 0), new Vector3D(0, -1, 0));

        // Make the particles follow the object.
        this.transform.applyMotion(forceField);
        emitter = new FloatParameterAgent(getContext());
        forceField.handleEvent(emitter);
        emitter.setValue(80f);
    }

    public void onRelease() {
        emitter.update();
        forceField.update();
        super.onRelease();
    }

    /**
     * One static vector shared by all instances; the constructor fills it with the body's velocity
     * and uses it at once to build the launch velocity.
     */
    private static Vector3D DIRECTION = new Vector3D();

    protected void onEmittersReady(NPEmitter[] emitters) {
        for (int i = 0; i < emitters.length; i++) {
            // Each emitter's middle timing value is drawn at random from [2, 5).
            emitters[i].setTimes(0, 2 + 3 * (float)Math.random(), 30);
        }
    }

} // End ShipPieceExplosion.
