package unnamed;

/**
 * Class that wraps UI information for a single row.
 */
public class CockpitRow {

	public TextBubble posLabel;

	public TextBubble nameLabel;

	public TextBubble timeLabel;
	
	public TextBubble shipLabel;

}
