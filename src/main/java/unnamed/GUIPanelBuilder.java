/*
 * Base for panel builders: subclasses implement createDocument and assemble it from the helpers
 * here. The helpers create GUIArray tables and GUILine rows of GUICell text with fixed sizes and
 * colours. Single-column arrays use one 600-wide column, and threeColumnArray splits the same
 * width into 290, 20 and 290. labelLine and spacerLine rows each add exactly three cells, one for
 * each of those columns.
 */
package unnamed;

import elmeno.gui.doc.GUIArray;
import elmeno.gui.doc.GUICell;
import elmeno.gui.doc.GUIColor;
import elmeno.gui.doc.GUIColumn;
import elmeno.gui.doc.GUIDocument;
import elmeno.gui.doc.GUILine;

public abstract class GUIPanelBuilder {
	
	private VfsManager context;
	
	/**
	 * These are passed as the size argument of GUICell for titles, ordinary text and spacer rows.
	 */
	private static final int TITLE_SIZE = 30;
	private static final int TEXT_SIZE = 16;
	private static final int SPACING = 3;

	public GUIPanelBuilder(VfsManager context) {
		this.context = context;
	}

	public VfsManager getContext() {
		return context;
	}

	public abstract GUIDocument createDocument();

	protected GUIArray titledArray(String text, boolean animate) {
		GUIArray result = new GUIArray();
		result.addColumn(new GUIColumn(600, 1));
		GUILine line = new GUILine();
		result.addLine(line);
		// Title cells get the "anim_title" parameter only when animate is true, otherwise null.
		GUICell cell = new GUICell(text, TITLE_SIZE, new GUIColor(0xff, 0x99, 0x33, 0xff), animate ? "anim_title" : null);
		line.addCell(cell);
		return result;
	}

	protected GUIArray threeColumnArray() {
		GUIArray result = new GUIArray();
		result.addColumn(new GUIColumn(290, 3));
		result.addColumn(new GUIColumn(20, 1));
		result.addColumn(new GUIColumn(290, 2));
		return result;
	}

	protected GUILine labelLine(String text1, String text2) {
		return labelLineWith(text1, text2, new GUIColor(0xff, 0xff, 0xff, 0xff), TEXT_SIZE, null);
	}

	protected GUILine labelLineWith(String text1, String text2, GUIColor color, int size, String params) {
		GUILine line = new GUILine();
		GUICell cell = new GUICell(text1, size, color, null);
		line.addCell(cell);
		// The middle cell holds a single space so the narrow separator column gets a cell of the
		// same size and colour.
		cell = new GUICell(" ", size, color, null);
		line.addCell(cell);
		cell = new GUICell(text2, size, color, null);
		line.addCell(cell);
		return line;
	}

	protected GUILine spacerLine() {
		GUILine line = new GUILine();
		line.addCell(new GUICell(" ", SPACING, new GUIColor(0xff, 0xff, 0xff, 0xff), null));
		line.addCell(new GUICell(" ", SPACING, new GUIColor(0xff, 0xff, 0xff, 0xff), null));
		line.addCell(new GUICell(" ", SPACING, new GUIColor(0xff, 0xff, 0xff, 0xff), null));
		return line;
	}

	protected GUIArray headerArray(String text, int spacing, GUIColor color) {
		return headerWithSpacer(text, -1, spacing, color);
	}

	protected GUIArray headerWithSpacer(String text, int size, int spacing, GUIColor color) {
		// A negative size selects TEXT_SIZE and a null colour selects the default header colour;
		// headerArray always passes -1.
		if(size < 0)
			size = TEXT_SIZE;
		if(color == null)
			color = new GUIColor(0xff, 0xcc, 0x66, 0xff);
		GUIArray result = new GUIArray();
		result.addColumn(new GUIColumn(600, 1));
		GUILine line = new GUILine();
		result.addLine(line);
		GUICell cell = new GUICell(text, size, color, null);
		line.addCell(cell);
		line = new GUILine();
		result.addLine(line);
		// The second line holds one space cell whose size is spacing, leaving a gap below the
		// header.
		cell = new GUICell(" ", spacing, new GUIColor(0xff, 0xff, 0xff, 0xff), null);
		line.addCell(cell);
		return result;
	}

	protected String ordinalSuffix(int count) {
		// This is checked first so 11, 12 and 13 give "th" instead of following their last digit;
		// for example, 21 gives "st", 12 gives "th" and 23 gives "rd".
		if(count >= 10 && count < 20)
			return "th";
		if(count % 10 == 1)
			return "st";
		if(count % 10 == 2)
			return "nd";
		if(count % 10 == 3)
			return "rd";
		else return "th";
	}

	protected GUIArray textListArray(String texts[], int spacer, GUIColor color) {
		if(color == null)
			color = new GUIColor(0xff, 0xcc, 0x66, 0xff);
		GUIArray result = new GUIArray();
		result.addColumn(new GUIColumn(600, 1));
		// Each text gets its own line; an empty array yields only the trailing spacer line.
		for(int line = 0; line < texts.length; line++) {
			GUILine guiline = new GUILine();
			result.addLine(guiline);
			guiline.addCell(new GUICell(texts[line], TEXT_SIZE, color, null));
		}

		GUILine line = new GUILine();
		result.addLine(line);
		GUICell cell = new GUICell(" ", spacer, new GUIColor(0xff, 0xff, 0xff, 0xff), null);
		line.addCell(cell);
		return result;
	}

	protected String formatTime(float time) {
		// Example: 125.5 seconds gives hundredths 50, seconds 5 and minutes 2, formatted as 02"
		// 05' 50. Minutes wrap at 60, so the hour part is dropped.
		int ms = (int)(time * 100F) % 100;
		int s = (int)time % 60;
		int m = (int)(time / 60F) % 60;
		StringBuffer buf = new StringBuffer();
		if(m < 10)
			buf.append('0');
		buf.append(m);
		buf.append('"');
		buf.append(' ');
		if(s < 10)
			buf.append('0');
		buf.append(s);
		buf.append('\'');
		buf.append(' ');
		if(ms < 10)
			buf.append('0');
		buf.append(ms);
		return buf.toString();
	}
}
