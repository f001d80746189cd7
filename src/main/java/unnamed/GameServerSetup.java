package unnamed;

import java.util.Properties;

// Action queue that loads the given properties
// and then posts the data state.
public class GameServerSetup extends ActionQueue {

    public GameServerSetup(VfsManager context, Properties data) {
        super(context);
        addAction(new PropertyLoaderAction(context, data));
        addAction(new PostDataState(context));
    }
	
}
