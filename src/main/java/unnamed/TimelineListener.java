package unnamed;

/**
* Listener interface for timeline event handling
*
*/
public interface TimelineListener {
    public void onFinished();
}
