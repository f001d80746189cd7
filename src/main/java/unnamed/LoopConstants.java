/*
 * Two integer codes: LOOP_A is 0 and LOOP_B is 1.
 */
package unnamed;

public interface LoopConstants {
    int LOOP_A = 0;
    int LOOP_B = 1;
}
