package unnamed;

/**
 * A keyboard event: a key pressed (type 1), released (type 2) or a character
 * typed (type 3), with the key code and the typed character.
 * GridSlot keeps the older accessors (getColumns is the key code, getRows the character).
 */
public class KeyboardEvent extends GridSlot {

    public KeyboardEvent(int device, int type, int modifiers, int keyCode, int keyChar, int value) {
        super(device, type, modifiers, keyCode, keyChar, value);
    }

    /** The code of the key, one of the N_KEY_* constants. */
    public int getKeyCode() {
        return getColumns();
    }

    /** The character typed (type 3 events). */
    public int getKeyChar() {
        return getRows();
    }
}
