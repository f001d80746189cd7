/*
 * Fills the game window group with its HUD panels and dialogs, choosing by the configured game
 * mode string which ones to add.
 */
package unnamed;

public class GameWindowGroup extends PanelContainer
{
    public GameWindowGroup()
    {
        super("window_group_game");
    }


    public void onCreate(VfsManager baseContext)
    {
        // Both flags read the same mode string, so at most one is true: "tutorial" drops the chat,
        // vote and track/ship/auto-mode panels, while "solo" keeps those and drops only the last
        // two result panels.
        boolean noShips = GameConfig.getString(ConfigKeys.P_GAME_MODE_STR).equals("tutorial");
        boolean noSpectators = GameConfig.getString(ConfigKeys.P_GAME_MODE_STR).equals("solo");

        addPanel(new ShieldActor(baseContext));
        if (!noShips)
        {
            addPanel(new ChatPanel(baseContext));
            addPanel(new VoteScreen(baseContext));
        }

        addPanel(new StartRaceMessage(baseContext));
        addPanel(new MessageOverlay(baseContext));
        addPanel(new FlashScreen(baseContext));
        addPanel(new KeysDialog(baseContext));

        addPanel(new MainMenu(baseContext));
        addPanel(new GraphicsOptionsDialog(baseContext));
        addPanel(new SoundOptionsDialog(baseContext));
        addPanel(new ControlOptionsDialog(baseContext));
        addPanel(new MouseSensitivityOption(baseContext));
        addPanel(new PitchInversionModule(baseContext));
        addPanel(new AntigravityDialog(baseContext));
        addPanel(new RaceResultDialog(baseContext));
        addPanel(new PowerupIconHud(baseContext));

        if (!noShips)
        {
            addPanel(new ChangeTrackDialog(baseContext));
            addPanel(new ChangeShipButton(baseContext));
            addPanel(new ChangeAutoModeDialog(baseContext));

            // Reached only when the mode is neither "tutorial" nor "solo", since both conditions
            // must hold.
            if (!noSpectators)
            {
                addPanel(new RaceResultsScreen(baseContext));
                addPanel(new RaceOnDialog(baseContext));
            }
        }
    }
}
