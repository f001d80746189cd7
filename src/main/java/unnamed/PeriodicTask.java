package unnamed;

import java.util.Timer;

/**
 * Periodic variant of {@link StepScheduler} that will schedule a TimerTask to repeatedly execute the scheduled task
 * at a given interval.
 *
 */
public class PeriodicTask extends StepScheduler {

    public PeriodicTask(int stepsPerCall, int intervalMillis) {
        super(stepsPerCall);
        periodMillis = intervalMillis;
    }

    protected void executeStep2() {
        timer = new Timer();
        timer.schedule( new SafeTimerTask() {
            public void runTask() {
                if(PeriodicTask.this.done) return;
                boolean finished = runStep();
                if(finished) {
                    PeriodicTask.this.timer.cancel();
                    PeriodicTask.this.done = true;
                    notifyListener();
                }
            }
        }, 0, periodMillis );
    }


    private Timer timer;
    private boolean done;
    private int periodMillis;
}
