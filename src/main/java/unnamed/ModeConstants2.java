/*
 * Three integer codes: MODE_C is 0, MODE_B is 1 and MODE_A is 2.
 */
package unnamed;

public interface ModeConstants2 {
    int MODE_A = 2;
    int MODE_C = 0;
    int MODE_B = 1;
}
