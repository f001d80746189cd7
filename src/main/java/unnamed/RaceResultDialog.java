package unnamed;

import java.util.ArrayList;

import elmeno.agent.ClientAgent;

import elmeno.gui.doc.GUIArray;
import elmeno.gui.doc.GUICell;
import elmeno.gui.doc.GUIColor;
import elmeno.gui.doc.GUIColumn;
import elmeno.gui.doc.GUIDocument;
import elmeno.gui.doc.GUILine;

/**
 * The "game_results" dialog: shows the document of a race or tutorial result
 * (<code>RaceResultScreen</code>, <code>TutorialResultScreen</code>), one row of text cells
 * per line of the document's arrays, each cell in its column's width, size and colour.
 * F6 (the menu's personal results) opens it, a key closes it.
 */
public class RaceResultDialog extends ListHost
{
	public static final float WIDTH = 600f;

	private ComponentContainer body;

	public RaceResultDialog(VfsManager context)
	{
		super(context, "game_results", " ", null, WIDTH, 0, 89, true, false);
	}

	public void onUpdate()
	{
		super.onUpdate();

		body = new ComponentContainer(getApplication());
		body.setLayout(new AlignmentLayout(0, 2, 2, 2));
		content.addComponent(body);

		setVisible(false);
	}

	/** Closed by its key: after a tutorial's result the player goes on (ClientAgent.proceedAfterSetup). */
	protected void onDialogClosed()
	{
		if (GameConfig.getString(ConfigKeys.P_GAME_MODE_STR).equals("tutorial"))
			((ClientAgent) getApplication().getServices().getNodeValue("/sys/agents/client")).proceedAfterSetup();
	}

	public void showDocument(GUIDocument document)
	{
		body.removeAll();

		ArrayList items = document.getItems();
		for (int i = 0; i < items.size(); i++)
		{
			ArrayList arrays = ((GuiArrayList) items.get(i)).getItems();
			for (int a = 0; a < arrays.size(); a++)
			{
				addArray((GUIArray) arrays.get(a));
			}
		}
	}

	private void addArray(GUIArray array)
	{
		ArrayList columns = array.getColumns();
		ArrayList lines = array.getLines();
		for (int l = 0; l < lines.size(); l++)
		{
			ComponentContainer row = new ComponentContainer(getApplication());
			row.setLayout(new AlignmentLayout(1, 2, 2, 2));
			body.addComponent(row);

			ArrayList cells = ((GUILine) lines.get(l)).getCells();
			for (int c = 0; c < cells.size(); c++)
			{
				GUICell cell = (GUICell) cells.get(c);
				TextBubble text = new TextBubble(getApplication(), "arialbi", "hud1");
				row.addComponent(text);
				text.setFontHeight(cell.getSize());
				GUIColor color = cell.getColor();
				text.setColor(color.red / 255f, color.green / 255f, color.blue / 255f);
				text.setAlpha(color.alpha / 255f);
				text.setText(Language.translate(cell.getText()));
				if (c < columns.size())
				{
					text.setWidthFixed(((GUIColumn) columns.get(c)).getWidth());
				}
			}
		}
	}
}
