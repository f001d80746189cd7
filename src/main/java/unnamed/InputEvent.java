/*
 * Holds one immutable input event: its key code, type, modifier bitmask and value, all set once in
 * the constructor. The boolean getters each test one bit of the modifier mask. The constants name
 * the mouse pseudo key codes, event types, source devices and modifier bits that callers pass in.
 */
package unnamed;

/**
 * An input event with its key code, type, modifier mask and value.
 */
public class InputEvent implements KeyCodes2 {

    /**
     * The mouse pseudo key codes run from 200 to 203, and MAX_KEY is set equal to the highest of
     * them.
     */
    public static final int N_KEY_MOUSE_WHEEL_UP = 200;
    public static final int N_KEY_MOUSE_WHEEL_DOWN = 201;

    public static final int N_KEY_MOUSE = 202;

    public static final int N_KEY_RELATIVE_MOUSE = 203;

    public static final int MAX_KEY = N_KEY_RELATIVE_MOUSE;

    /**
     * Type codes 0 through 8 are the values meant for the type argument.
     */
    public static final int INPUT_NONE = 0;
    public static final int INPUT_KEY_DOWN = 1;
    public static final int  INPUT_KEY_UP = 2;
    public static final int  INPUT_KEY_CHAR = 3;
    public static final int  INPUT_MOUSE_MOVE = 4;
    public static final int  INPUT_AXIS_MOVE = 5;
    public static final int  INPUT_BUTTON_DOWN = 6;
    public static final int  INPUT_BUTTON_UP = 7;
    public static final int  INPUT_BUTTON_DBLCLCK = 8;

    public static final int DEV_NONE = 0;
    public static final int DEV_KEYBOARD = 1;
    public static final int DEV_MOUSE = 2;
    public static final int DEV_JOYSTICK = 3;
    public static final int DEV_JOYMOUSE = 4;
    public static final int DEV_PADMOUSE = 5;
    public static final int DEV_RELMOUSE = 6;

    /**
     * Equals 7, one more than the highest DEV_ code, so it can size an array indexed by device.
     */
    public static final int DEVICE_NB = DEV_RELMOUSE + 1;

    /**
     * Each mask is a distinct power of two, so masks combine with bitwise OR; for example 6 means
     * shift plus the left mouse button.
     */
    public static final int MASK_CONTROL = 1;
    public static final int MASK_SHIFT = 2;
    public static final int MASK_MOUSE_LBUTTON = 4;
    public static final int MASK_MOUSE_MBUTTON = 8;
    public static final int MASK_MOUSE_RBUTTON = 16;

    /**
     * Arguments come in the order key code, type, modifiers, value.
     */
    public InputEvent( int keyCode, int type, int modifiers, int value) {
        this.type = type;
        this.keyCode = keyCode;
        this.modifiers = modifiers;
        this.value = value;
    }

    public int getType() {
        return type;
    }


    public int getKeyCode() {
        return keyCode;
    }

    public int getModifiers() {
        return modifiers;
    }

    /**
     * Each bit test is positive exactly when its bit is set, so modifiers of 6 make isShiftDown
     * true and isControlDown false.
     */
    public boolean isControlDown() {
        return ( modifiers & MASK_CONTROL) > 0;
    }

    public boolean isShiftDown() {
        return ( modifiers & MASK_SHIFT) > 0;
    }

    public boolean isLeftButtonDown() {
        return ( modifiers & MASK_MOUSE_LBUTTON) > 0;
    }

    public boolean isMiddleButtonDown() {
        return ( modifiers & MASK_MOUSE_MBUTTON) > 0;
    }

    public boolean isRightButtonDown() {
        return ( modifiers & MASK_MOUSE_RBUTTON) > 0;
    }

    public int getValue() {
        return value;
    }

    private int type;
    private int keyCode;
    private int modifiers;
    private int value;

}
