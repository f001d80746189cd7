package unnamed;

import elmeno.agent.ClientAgent;
import elmeno.agent.message.ChangeTrackMessage;

/**
 * A track change (ClientAgent, on the server's ChangeTrackMessage): the
 * client agent takes the new track's settings, then the game reloads on it
 * (GameReloader, full).
 */
public class TrackChangeState extends ActionQueue {

    public TrackChangeState(VfsManager context, final ChangeTrackMessage track) {
        super(context);
        addAction(new LoadingScreenAction(getApplication(), "Loading...", "Changing track", true));
        addAction(new TimedAction(0, getApplication()) {
            public void initWith(VfsManager application) {
                ((ClientAgent) application.getServices().getNodeValue("/sys/agents/client")).applyTrackChange(track);
            }
        });
        appendQueue(new GameReloader(getApplication(), null, null, true));
    }
}
