/*
 * Turns one TutorialResult into a GUIDocument holding a single list: a pass or fail title, a
 * three-column array of the error and lap counts closed by a spacer line, and a colored continue
 * prompt.
 */
package unnamed;

import databaseitem.race.TutorialResult;

import elmeno.gui.doc.GUIColor;
import elmeno.gui.doc.GUIDocument;

/**
 * <b>TutorialResultScreen</b> displays a tutorial result in a GUIDocument: passed when the
 * pilot made no steering error, the errors and the laps done.
 */
public class TutorialResultScreen extends GUIPanelBuilder {

	private TutorialResult result;

	public TutorialResultScreen(VfsManager app, TutorialResult result) {
		super(app);
		this.result = result;
	}

	public GUIDocument createDocument() {
		// Only the steering error count decides the outcome, so a single error fails the tutorial;
		// laps are shown but never change it.
		boolean passed = (result.steeringErrors == 0);

		// The document's argument differs only by outcome: 0 when passed, 6 when failed.
		GUIDocument doc = new GUIDocument(passed ? 0 : 6);

		GuiArrayList curList = new GuiArrayList();
		doc.addItem(curList);

		curList.add(titledArray(passed ? "lg_astro_tutresult_passed" : "lg_astro_tutresult_failed", false));

		elmeno.gui.doc.GUIArray resultArray = threeColumnArray();
		curList.add(resultArray);
		resultArray.addLine(labelLine("lg_astro_tutresult_errors", Integer.toString(result.steeringErrors)));
		resultArray.addLine(labelLine("lg_astro_tutresult_laps", Integer.toString(result.laps)));
		resultArray.addLine(spacerLine());

		curList.add(headerArray("lg_astro_raceresult_presskeytocontinue", 10, new GUIColor(0xff, 0xcc, 0x66, 0xff)));

		return doc;
	}
}
