/*
 * View controller whose screen is a SlideShow made from the given screen name and duration; tick
 * passes each call on to it.
 */
package unnamed;

public class TimerView extends ViewController {
    private SlideShow timer;
    public TimerView(VfsManager context, String screenName, float duration) {
        super(context);
        timer = new SlideShow(context, screenName, duration);
        setScreen(timer);
    }

    public void tick() {
        timer.tick();
    }
}
