/*
 * Display names for keyboard keys, mouse buttons and the mouse wheel. Letters, digits and the
 * function keys F9 to F12 map to their literal label. Every other key maps to an identifier with
 * the "lg_key_" prefix. The fields are public static but not final, so any code can reassign a
 * name while the program runs.
 */
package unnamed;

public class KeyNames
{
    public static String N_KEY_E = "E";

    public static String N_KEY_D = "D";

    public static String N_KEY_C = "C";

    public static String N_KEY_B = "B";

    public static String N_KEY_A = "A";

    /**
     * The middle mouse button has its own name, separate from the left and right buttons further
     * down.
     */
    public static String N_KEY_MBUTTON = "lg_key_mousemiddle";

    public static String N_KEY_9 = "9";

    public static String N_KEY_8 = "8";

    public static String N_KEY_7 = "7";

    public static String N_KEY_6 = "6";

    public static String N_KEY_5 = "5";

    public static String N_KEY_4 = "4";

    public static String N_KEY_3 = "3";

    public static String N_KEY_2 = "2";

    public static String N_KEY_1 = "1";

    public static String N_KEY_0 = "0";

    /**
     * The subtract key maps to the minus name, while the numeric-pad operators divide, multiply,
     * add and decimal keep their own names.
     */
    public static String N_KEY_SUBTRACT = "lg_key_minus";

    public static String N_KEY_RBUTTON = "lg_key_mouse_right";

    public static String N_KEY_DIVIDE = "lg_key_divide";

    public static String N_KEY_LBUTTON = "lg_key_mouse_left";

    public static String N_KEY_DELETE = "lg_key_delete";

    public static String N_KEY_DOWN = "lg_key_down";

    public static String N_KEY_CONTROL = "lg_key_control";

    public static String N_KEY_UP = "lg_key_up";

    public static String N_KEY_RETURN = "lg_key_return";

    public static String N_KEY_TAB = "lg_key_tab";

    public static String N_KEY_LEFT = "lg_key_left";

    public static String N_KEY_RIGHT = "lg_key_right";

    public static String N_KEY_SHIFT = "lg_key_shift";

    public static String N_KEY_ADD = "lg_key_add";

    public static String N_KEY_SPACE = "lg_key_space";

    /**
     * N_KEY_NEXT is the page-down key. Its counterpart N_KEY_PRIOR further down is page up.
     */
    public static String N_KEY_NEXT = "lg_key_page_down";

    /**
     * The constant is called CAPITAL but its value uses the "maj" suffix. Callers must use the
     * constant name, not the key's value, to find it.
     */
    public static String N_KEY_CAPITAL = "lg_key_maj";

    public static String N_KEY_DECIMAL = "lg_key_decimal";

    /**
     * The numeric-pad digits have names separate from the main-row digits N_KEY_0 to N_KEY_9, so
     * the two rows can be shown differently.
     */
    public static String N_KEY_NUMPAD9 = "lg_key_numpad_9";

    public static String N_KEY_NUMPAD8 = "lg_key_numpad_8";

    public static String N_KEY_NUMPAD7 = "lg_key_numpad_7";

    public static String N_KEY_MULTIPLY = "lg_key_multiply";

    public static String N_KEY_NUMPAD6 = "lg_key_numpad_6";

    public static String N_KEY_NUMPAD5 = "lg_key_numpad_5";

    public static String N_KEY_NUMPAD4 = "lg_key_numpad_4";

    public static String N_KEY_NUMPAD3 = "lg_key_numpad_3";

    public static String N_KEY_NUMPAD2 = "lg_key_numpad_2";

    public static String N_KEY_INSERT = "lg_key_ins";

    public static String N_KEY_NUMPAD1 = "lg_key_numpad_1";

    public static String N_KEY_NUMPAD0 = "lg_key_numpad_0";

    public static String N_KEY_END = "lg_key_end";

    /**
     * N_KEY_BACK is the backspace key.
     */
    public static String N_KEY_BACK = "lg_key_backspace";

    public static String N_KEY_Z = "Z";

    public static String N_KEY_Y = "Y";

    public static String N_KEY_X = "X";

    public static String N_KEY_W = "W";

    public static String N_KEY_V = "V";

    public static String N_KEY_PRIOR = "lg_key_page_up";

    public static String N_KEY_U = "U";

    public static String N_KEY_T = "T";

    public static String N_KEY_S = "S";

    public static String N_KEY_R = "R";

    public static String N_KEY_Q = "Q";

    public static String N_KEY_P = "P";

    public static String N_KEY_O = "O";

    public static String N_KEY_N = "N";

    public static String N_KEY_M = "M";

    public static String N_KEY_L = "L";

    public static String N_KEY_K = "K";

    public static String N_KEY_J = "J";

    public static String N_KEY_I = "I";

    public static String N_KEY_H = "H";

    public static String N_KEY_G = "G";

    public static String N_KEY_F = "F";

    /**
     * Among the function keys, only F9 to F12 have entries.
     */
    public static String N_KEY_F9 = "F9";

    public static String N_KEY_F10 = "F10";

    public static String N_KEY_F11 = "F11";

    public static String N_KEY_F12 = "F12";

    public static String N_KEY_HOME = "lg_key_home";

    /**
     * The wheel directions are listed as keys, so wheel movement can be named the same way as a
     * key press.
     */
    public static String N_KEY_MOUSE_WHEEL_UP = "lg_key_wheel_up";
    public static String N_KEY_MOUSE_WHEEL_DOWN = "lg_key_wheel_down";
}
