package unnamed;

/**
 * The players of a ship session and the ship each one picked (ShipPreviewDialog): one row a player,
 * the ship's name highlighted once the player is ready to race.
 */
public class PlayerShipList extends ComponentContainer
{
    private static final float READY_RED = 0.972549F;
    private static final float READY_GREEN = 0.63529414F;
    private static final float READY_BLUE = 0.33333334F;

    private TextBubble[] shipLabels = new TextBubble[0];

    public PlayerShipList(VfsManager game)
    {
        super(game);
    }

    public void onUpdate()
    {
        super.onUpdate();
        setLayout(new AlignmentLayout(0, 5, 5, 3));
    }

    /** One row a player: the player's name and the name of the ship picked. */
    public void setEntries(String[] playerNames, String[] shipNames)
    {
        removeAll();
        shipLabels = new TextBubble[playerNames.length];
        for (int i = 0; i < playerNames.length; i++)
        {
            ComponentContainer row = new ComponentContainer(getApplication());
            row.setLayout(new AlignmentLayout(1, 2, 5, 2));
            addComponent(row);
            TextBubble player = new TextBubble(getApplication(), "arialbi", "hud1");
            row.addComponent(player);
            player.setFontHeight(16.0F);
            player.setText(playerNames[i] + ": ");
            shipLabels[i] = new TextBubble(getApplication(), "arialbi", "hud1");
            row.addComponent(shipLabels[i]);
            shipLabels[i].setFontHeight(16.0F);
            shipLabels[i].setText(shipNames[i]);
        }
    }

    /** The ship a player picked, highlighted when the player is ready. */
    public void setEntry(int index, String shipName, boolean ready)
    {
        shipLabels[index].setText(shipName);
        if (ready)
            shipLabels[index].setColor(READY_RED, READY_GREEN, READY_BLUE);
        else
            shipLabels[index].setColor(1.0F, 1.0F, 1.0F);
    }
}
