/*
 * Abstract actor that moves a PhysicalBody from input state each time onStart runs. accept records
 * key, button and axis events into inputDirection, sideSteer, forwardMove, speed and boosting.
 * onStart turns that state into an offset matrix and multiplies it with the body's current
 * orientation and position. onActivate registers listeners and onDeactivate removes the same ones,
 * so calls should come in pairs. Subclasses supply applyMotion for the keyboard steer and move
 * values.
 */
package unnamed;

import n4java.Matrix44;
import n4java.Vector3;
import n4java.input.NebulaInputServer;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public abstract class InputControlledActor extends NamedPropertyBase implements MessageListener {
    private PhysicalBody body;
    private final Vector3 up = new Vector3(0, 1, 0);
    private final Vector3 origin = new Vector3(0, 0, 0);
	
    private Matrix44 transform2 = new Matrix44();
    private Matrix44 offsetMatrix = new Matrix44();
    private Matrix44 transform = new Matrix44();

    private Vector3D offset;

    private boolean alignToUp;
    /**
     * Set to -1, 0 or 1 by the backward and forward keys; each onStart call changes speed by frame
     * seconds × FULL_SCALE × direction, e.g. holding forward at 0.02 s per frame adds 0.02 per
     * call.
     */
    private float inputDirection = 0;
    private float speed = 0;

    private TimeServer timeServer;

    private boolean keyboardEnabled;
    private float sideSteer = 0;
    private float forwardMove = 0;
	
    private boolean boosting = false;

    private PropertySupplier propertySupplier;
    private NebulaInputServer inputServer;
	
    public InputControlledActor(VfsManager context, PropertySupplier propertySupplier, String name,
                                boolean alignToUp, boolean keyboardEnabled, Vector3D offset) {
        super(context, name, propertySupplier);
        this.propertySupplier = propertySupplier;
        this.alignToUp = alignToUp;
        this.offset = offset;
        this.keyboardEnabled = keyboardEnabled;
        // Starting at 1, the offset is first applied unscaled.
        this.speed = 1;
		
        SafeFileSystem vfs = getContext().getServices();
        timeServer = (TimeServer)vfs.getNodeValue("/sys/servers/time");
        // The body comes from the supplier's RigidBodyResetProperty, which must exist at
        // construction.
        body = ((RigidBodyResetProperty)propertySupplier.getProperty(RigidBodyResetProperty.class)).getPrimary();
	
        inputServer = (NebulaInputServer)vfs.getNodeValue("/sys/servers/nebinputserver");
    }
	
    public void onStart() {
        if(inputDirection != 0) {
            speed += (timeServer.getFrameSeconds() * FULL_SCALE * inputDirection);
        }
        // Rebuilt from identity on each call, so translations do not accumulate across calls.
        offsetMatrix.setIdentity();
        // tmpMatrix and tmpVector are static, so they are shared by every instance.
        body.getOrientation(tmpMatrix);
        body.getPosition(tmpVector);
        if(offset != null) {
            // The offset is scaled by speed, e.g. offset (0, 0, 2) at speed 1.5 translates by (0,
            // 0, 3).
            offsetMatrix.translate(offset.xComponent * speed, offset.yComponent * speed, offset.zComponent * speed);
        }
        if(keyboardEnabled) {
            applyMotion(offsetMatrix, sideSteer, forwardMove);
        }
        if(alignToUp) {
            offsetMatrix.lookAt(origin, up);
        }
        // The 3×3 orientation is written in transposed element order, with the position in the
        // fourth row and 1 in the corner.
        transform2.setValues(
            tmpMatrix.m00, tmpMatrix.m10, tmpMatrix.m20, 0, 
            tmpMatrix.m01, tmpMatrix.m11, tmpMatrix.m21, 0,
            tmpMatrix.m02, tmpMatrix.m12, tmpMatrix.m22, 0,
            tmpVector.xComponent, tmpVector.yComponent, tmpVector.zComponent, 1
            );
        // offsetMatrix is the first operand and the body transform the second; the product
        // replaces the body's transform.
        Matrix44.multiply(offsetMatrix, transform2, transform);
        body.setTransform(transform);
    }
	
    protected abstract void applyMotion(Matrix44 matrix, float side, float forward);
	
    public void onActivate() {
        // Clearing these stops steering or movement from an earlier activation from carrying over.
        sideSteer = ZERO;
        forwardMove = ZERO;
        if(offset != null) {
            InputServer inputServer = (InputServer)getContext().getServices().getNodeValue("/sys/servers/inputserver");
            // Forward and backward listeners are added only when there is an offset, since speed
            // acts only through the offset.
            inputServer.addListener(KEY_FORWARD, this);
            inputServer.addListener(KEY_BACKWARD, this);
        }	
        if(keyboardEnabled) {
            InputServer inputServer = (InputServer)getContext().getServices().getNodeValue("/sys/servers/inputserver");
            inputServer.addListener(TYPE_RELEASE, this);
            inputServer.addListener(TYPE_PRESS, this);
            // The NebulaInputServer field is a different object from the InputServer found at
            // /sys/servers/inputserver.
            this.inputServer.pushListener(6, this);
        }
	
    }
	
    public void onDeactivate() {
        if(offset != null) {
            InputServer inputServer = (InputServer)getContext().getServices().getNodeValue("/sys/servers/inputserver");
            inputServer.removeListener(KEY_BACKWARD, this);
            inputServer.removeListener(KEY_FORWARD, this);
        }
        if(keyboardEnabled) {
            InputServer inputServer = (InputServer)getContext().getServices().getNodeValue("/sys/servers/inputserver");
            inputServer.removeListener(TYPE_RELEASE, this);
            inputServer.removeListener(TYPE_PRESS, this);
            this.inputServer.popListener(6, this);
        }
    }
	
    public void accept(InputEvent inputEvent) {
        if(inputEvent.getType() == TYPE_PRESS) {
            // Key events are cast to GridSlot, and getColumns gives the key code matched against
            // KEY_FORWARD and KEY_BACKWARD.
            switch(((GridSlot)inputEvent).getColumns()) {
                case KEY_FORWARD: {
                    inputDirection = ONE;
                    break;
                }
                case KEY_BACKWARD: {
                    inputDirection = MINUS_ONE;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        else if(inputEvent.getType() == TYPE_RELEASE) {
            switch(((GridSlot)inputEvent).getColumns()) {
                case KEY_FORWARD: {
                    // Releasing either key sets the direction to zero, even while the other key is
                    // still held.
                    inputDirection = ZERO;
                    break;
                }
                case KEY_BACKWARD: {
                    inputDirection = ZERO;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        else if(inputEvent.getType() == 6) {
            if(inputEvent.isLeftButtonDown()) {
                this.boosting = true;
            }
            else if(inputEvent.isRightButtonDown()) {
                this.sideSteer = ZERO;
                this.forwardMove = ZERO;
            }
        }
        else if(inputEvent.getType() == 7) {
            if(inputEvent.isRightButtonDown()) {
                this.boosting = false;
            }
        }
        else if(inputEvent.getType() == 5) {
            AxisInputEvent event = (AxisInputEvent)inputEvent;
            // Axis codes 0 and 1 steer and codes 2 and 3 accelerate, with codes 0 and 2 negated;
            // e.g. code 0 with amount 3 calls steer(-3), which adds 3 to sideSteer.
            if(event.getCode() == 0 || event.getCode() == 1) {
                float delta = event.getAmount();
                if(event.getCode() == 0) {
                    delta = -delta;
                }
                steer(delta);
            }
            else if(event.getCode() == 2 || event.getCode() == 3) {
                float delta = event.getAmount();
                if(event.getCode() == 2) {
                    delta = -delta;
                }
                accelerate(delta);
            }
        }
    }
	
    private void steer(float delta) {
        // Values build up until onActivate or a right-button press resets them.
        this.sideSteer += -delta;
    }
	
    private void accelerate(float delta) {
        if(this.boosting) {
            // While boosting, speed changes by delta / 10 (delta 5 adds 0.5); otherwise delta is
            // subtracted from forwardMove.
            speed += delta * FULL_SCALE / 10;
        }
        else {
            this.forwardMove += -delta;
        }
    }
	
    public void onUpdate() {
        transform2.release();
        up.dispose();
        origin.dispose();
    }
	
    /**
     * Returns the supplier object itself.
     */
    public Object snapshot() {
        return propertySupplier;
    }

    public static final int KEY_FORWARD = 81;

    public static final int KEY_BACKWARD = 79;

    /**
     * The key has been released..
     */
    public static final int TYPE_RELEASE = 2;

    /**
     * The key has been pressed.
     */
    public static final int TYPE_PRESS = 1;

    private static final float ZERO = 0.0f;

    private static final float MINUS_ONE = -1.0f;

    private static final float ONE = 1.0f;

    private static final float FULL_SCALE = 1.0f;

    private static Vector3D tmpVector = new Vector3D();

    private static Matrix3D tmpMatrix = new Matrix3D();

}
