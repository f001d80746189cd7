package unnamed;

import n4java.NKernelServer;
import n4java.NTimeServer;

public class FrameTimer extends TimeServer {

    public FrameTimer(NKernelServer server) {
        this.timer = server.getTs();
        double time = this.timer.getServerTime();
        this.lastDelta = (this.lastTick =
                (this.previousTime =
                        (this.startTime =
                                time)));
        this.startFrame = this.timer.getTickCount();
    }

    public void tick() {
        this.timer.trigger();
        double time = this.timer.getFrameTime();
        this.startTime = time - this.previousTime;
        this.lastDelta = time - this.lastTick;
        this.lastTick = time;
    }

    public int getFrame() {
        return this.timer.getTickCount();
    }

    public double getFrameSeconds() {
        return this.lastDelta;
    }

    public double getTotalSeconds() {
        return this.startTime;
    }

    public double getElapsedSeconds() {
        double now = this.timer.getTime();
        return now - this.previousTime;
    }

    private NTimeServer timer;
    private double lastTick;
    private double lastDelta;
    private double startTime;
    private double previousTime;
    private int startFrame;

    public double toSeconds(int frame) {
        return (float) (frame - this.startFrame) / 1000.0F;
    }
}
