package unnamed;

import static org.junit.Assert.assertTrue;

import n4java.NKernelServer;

import org.junit.Test;

/**
 * The client's clock (FrameTimer on the Nebula time server) counts from its start: the tutorial's
 * slides and every timer of the client compare their times with it.
 */
public class FrameTimerTest {

    @Test
    public void countsTheSecondsSinceItsStart() throws Exception {
        // The native library must be loaded before NKernelServer is built.
        System.loadLibrary("n4java");
        FrameTimer clock = new FrameTimer(new NKernelServer(true));
        Thread.sleep(300);
        clock.tick();
        // The 5 s upper bound shows that the count starts when the timer is built, not earlier.
        assertTrue("total " + clock.getTotalSeconds(), clock.getTotalSeconds() >= 0.3 && clock.getTotalSeconds() < 5);
        assertTrue("elapsed " + clock.getElapsedSeconds(), clock.getElapsedSeconds() >= 0.3);
    }
}
