package unnamed;

/**
 * A press (type 1) or release (type 2) of one input code (a key, a mouse button
 * or a mouse wheel step), as InputServer hands it to the listeners of that code.
 */
public class ButtonEvent extends KeyboardEvent {

    public ButtonEvent(int device, int type, int modifiers, int code, int keyChar, int value) {
        super(device, type, modifiers, code, keyChar, value);
    }
}
