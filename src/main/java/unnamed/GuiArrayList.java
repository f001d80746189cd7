package unnamed;

import java.util.ArrayList;

import elmeno.gui.doc.GUIArray;

/**
 * Holds a list of GUI arrays.
 * 
 */
public class GuiArrayList
{
	public void add(GUIArray decl)
	{
		items.add(decl);
	}

	public ArrayList getItems()
	{
		return items;
	}

	// <<<< BEGIN >>>> data members

	private ArrayList items = new ArrayList();

	// <<<< END >>>> data members
}
