package unnamed;

/**
 * After the tutorial's slide show (SlideShowScreen): its group leaves, the
 * player's ship is launched and the game's HUD shows (PositionedCommand).
 */
public class NextScreen extends ActionQueue {

    public NextScreen(VfsManager context) {
        super(context);
        addSpawn(DefaultScreen.class);
        addAction(new PositionedCommand(getApplication(), null, null, null, -1));
    }
}
