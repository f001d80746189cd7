/*
 * Builds a paged GUIDocument from one RaceResult. Each page is a GuiArrayList added to the
 * document, and curList always points at the page being filled. startNewPage ends a page with a
 * press-key line and opens the next one. The sections run in order: pilot, fame figures, fame
 * limit, promotion, record, then evaluation notices. createDocument also sets needsContinue, so
 * getNeedsContinue is only meaningful after it has run.
 */
package unnamed;

import databaseitem.race.RaceResult;
import databaseitem.race.RecordInfos;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import elmeno.gui.doc.GUIAnim;
import elmeno.gui.doc.GUIAnimSequence;
import elmeno.gui.doc.GUIArray;
import elmeno.gui.doc.GUIColor;
import elmeno.gui.doc.GUIDocument;

/**
 * <b>RaceResultScreen</b> displays a race result in a GUIDocument. The race result 
 * contains infos about ranking, promotion and record (XP).<br>
 */
public class RaceResultScreen extends GUIPanelBuilder {

	/**
	 * Appended to the end of a page whenever startNewPage opens the next one.
	 */
	private static final String pressKeyLabel = "lg_astro_raceresult_presskeytocontinue";

	private RaceResult result;
	/**
	 * Reset at the start of each createDocument, then set by the promotion, personal record, level
	 * and evaluation sections.
	 */
	private boolean needsContinue;

	public RaceResultScreen(VfsManager app, RaceResult result) {
		super(app);
		this.result = result;
	}

	/**
	 * @return true if at the end of the returned document, reader must confirm by
	 *         pressing a button (a message is displayed), false otherwise
	 */
	public boolean getNeedsContinue() {
		return needsContinue;
	}

	public GUIDocument createDocument() {

		needsContinue = false; // result screen does not need continue by default

		// set the background image type
		int type = 0;
		if (result.steeringErrors > 2 && result.rank > 0) {
			type = 6;
		} else {
			if (result.steeringErrors == 2 && result.rank < 0) {
				type = 8;
			} else {
				if (result.steeringErrors > 2 && result.rank < 0) {
					type = 7;
				}
			}
		}

		GUIDocument doc = new GUIDocument(type);

		// title animation
		GUIAnimSequence showDoc = new GUIAnimSequence(0, 100, 400, 200);
		GUIAnim animTitle = new GUIAnim();
		animTitle.addOutSequence(showDoc);
		doc.putAnimation("anim_title", animTitle);

		// A promotion is detected only by the lap count differing between the level before and the
		// level after.
		boolean promotionOccured = (result.levelBefore.laps != result.levelAfter.laps);
		boolean recordFamed = (result.bestRecord != null);

		// root list in current page
		GuiArrayList curList = new GuiArrayList();
		doc.addItem(curList);

		// first part : pilot's name
		curList.add(titledArray(Language.translateWithString("lg_astro_raceresult_pilote", result.playerName), false));

		// second part : lifetime, ranking, fame
		GUIArray famingArray = threeColumnArray();
		curList.add(famingArray);
		famingArray.addLine(labelLine("lg_astro_raceresult_famereftime", Long.toString(result.lapNumber)));
		famingArray.addLine(labelLine("lg_astro_raceresult_famepos", Long.toString(result.position)));
		famingArray.addLine(labelLineWith("lg_astro_raceresult_newfame", Long.toString(result.startTime), new GUIColor(255, 153, 51,
				255), 20, null));
		famingArray.addLine(spacerLine());
		famingArray.addLine(spacerLine());
		// Produces "endTime (name,directory)" with the last two translated. For example, an end
		// time of 1200 becomes "1200 (" followed by the translated name, a comma, the translated
		// directory and ")".
		famingArray.addLine(labelLine("lg_astro_raceresult_lastfame", String.valueOf(new StringBuffer(String.valueOf(
				result.endTime)).append(" (").append(Language.translate(result.levelBefore.name)).append(",")
				.append(Language.translate(result.levelBefore.directory)).append(")"))));
		// The next-rank line appears only when levelInfo is set.
		if (result.levelInfo != null) {
			famingArray.addLine(labelLine(Language.translateWithString("lg_astro_raceresult_famenextrank",
					Language.translate(result.levelInfo.name)), Long.toString(result.levelInfo.time)));
		}
		famingArray.addLine(spacerLine());

		// third part : fame limit
		if (result.duration > 0) {
			curList.add(headerArray(Language.translateWithStringAndInt("lg_astro_raceresult_limitfame", levelName(result.levelAfter.id),
					(int) result.duration), 20, null));
		}

		// fourth part : setup and promotion informations
		if (result.levelBefore.laps == 1 && !promotionOccured) {
			curList.add(headerArray("lg_astro_raceresult_lev1notpromoted", 10, null));
		}

		if (promotionOccured) {
			needsContinue = true;

			curList.add(titledArray("lg_astro_raceresult_promotion", true));
			GUIArray promotionArr = threeColumnArray();
			curList.add(promotionArr);

			promotionArr.addLine(labelLine("lg_astro_raceresult_newrank", String.valueOf(new StringBuffer(String.valueOf(
					Language.translate(result.levelAfter.name))).append(" (").append(
					Language.translate(result.levelAfter.directory)).append(")"))));
			promotionArr.addLine(spacerLine());

			if (result.warnings != null) {
				// The first entry uses the "1" label and every later one uses the "2" label. Three
				// warnings give newship1, newship2, newship2. The closing spacer is added whenever
				// the array is non-null, even an empty one.
				for (int i = 0; i < result.warnings.length; i++) {
					if (i == 0) {
						promotionArr.addLine(labelLine("lg_astro_raceresult_newship1", result.warnings[i]));
					} else {
						promotionArr.addLine(labelLine("lg_astro_raceresult_newship2", result.warnings[i]));
					}
				}
				promotionArr.addLine(spacerLine());
			}

			if (result.messages != null) {
				for (int i = 0; i < result.messages.length; i++) {
					if (i == 0) {
						promotionArr.addLine(labelLine("lg_astro_raceresult_newtrack1", result.messages[i]));
					} else {
						promotionArr.addLine(labelLine("lg_astro_raceresult_newtrack2", result.messages[i]));
					}
				}
				promotionArr.addLine(spacerLine());
			}

		} else {
			curList.add(headerArray("lg_astro_raceresult_nopromotion", 10, null));
		}

		// manage need to display another page for XP
		if (promotionOccured && recordFamed) {
			curList = startNewPage(doc, curList);
		}

		// fifth part : record informations
		if (result.bestRecord != null) {

			// The pattern uses the default locale for the month abbreviation.
			DateFormat sf = new SimpleDateFormat("dd MMM yyyy");

			// isPersonal selects the absolute or ship record titles, and isOfficial then picks
			// between them. Results that are not personal get the personal-record titles in the
			// else branch.
			if (result.bestRecord.isPersonal) {
				needsContinue = true;

				if (!result.bestRecord.isOfficial) {
					curList.add(titledArray("lg_astro_raceresult_absrecord", true));
					curList.add(headerArray(Language.translateWithString("lg_astro_raceresult_absrecordtrack", result.comment),
							0, null));
					curList.add(headerArray("lg_astro_raceresult_absrecordmsg", 10, new GUIColor(255, 0, 0, 255)));
				} else {
					curList.add(titledArray("lg_astro_raceresult_shiprecord", true));
					curList.add(headerArray(Language.translateWithTwoStrings("lg_astro_raceresult_absrecordshiptrack", result.teamName,
							result.comment), 0, null));
					curList.add(headerArray("lg_astro_raceresult_shiprecordmsg", 10, new GUIColor(255, 0, 0, 255)));
				}

				if (result.lastRecord != null) {
					RecordInfos lastRec = result.lastRecord;
					GUIArray super20 = threeColumnArray();
					curList.add(super20);
					super20.addLine(labelLine("lg_astro_raceresult_oldowner", lastRec.holder));
					super20.addLine(labelLine("lg_astro_raceresult_olddate", sf.format(lastRec.date)));
					// The difference is the old time minus the new one, so a faster record is
					// positive. Example: 65000 - 63500 passes 1500 to formatTime.
					super20.addLine(labelLine("lg_astro_raceresult_diff", formatTime(lastRec.time - result.bestRecord.time)));
					super20.addLine(spacerLine());
				}

			} else {
				// Continue is required here only above level 1, and an earlier true value is kept.
				if (!needsContinue) {
					needsContinue = (result.levelAfter.id > 1);
				}

				curList.add(titledArray("lg_astro_raceresult_persorecord", true));
				if (!result.bestRecord.isOfficial) {
					curList.add(headerArray(Language.translateWithString("lg_astro_raceresult_persorecordtrack", result.comment),
							0, null));
				} else {
					curList
							.add(headerArray(
									Language.translateWithTwoStrings("lg_astro_raceresult_persorecordshiptrack", result.teamName,
											result.comment), 10, null));
				}

				if (result.lastRecord != null) {
					RecordInfos lastRec = result.lastRecord;
					GUIArray super20 = threeColumnArray();
					curList.add(super20);

					super20.addLine(labelLine("lg_astro_raceresult_persodate", sf.format(lastRec.date)));
					super20.addLine(labelLine("lg_astro_raceresult_persodiff", formatTime(lastRec.time - result.bestRecord.time)));
					super20.addLine(spacerLine());
				}
			}
		}

		// sixth part : eval info
		if (result.steeringErrors > 0 && result.rank > 0) {
			needsContinue = true;

			curList = startNewPage(doc, curList);

			String levelName = levelName(result.steeringErrors);

			if (result.steeringErrors != 2) {
				curList.add(titledArray
						(Language.translateWithString("lg_astro_raceresult_freeevaluationperiod",
								levelName), true));

				curList.add(headerArray(Language.translateWithIntAndString("lg_astro_raceresult_racenumber",
						result.rank, levelName), 0, new GUIColor(255, 255, 255, 255)));
				curList.add(headerArray(Language.translateWithString("lg_astro_raceresult_buywarning",
						levelName), 20, new GUIColor(255, 255, 255, 255)));

				curList.add(headerArray("lg_astro_raceresult_evaluationchoices", 20, null));
				// Returning here skips the final section, so these pages end without the bottom
				// line.
				return doc;
			} else {
				curList.add(titledArray(Language.translate("lg_astro_raceresult_freeevaluationclass"), true));

				curList.add(headerArray(Language.translateWithInt("lg_astro_raceresult_evalclass1", result.rank), 0, new GUIColor(
						255, 255, 255, 255)));
				curList.add(headerWithSpacer(" ", 5, 5, new GUIColor(255, 255, 255, 255)));
				curList.add(headerWithSpacer(Language.translateWithInt("lg_astro_raceresult_evalclass2", result.rank), 20, 0,
						new GUIColor(255, 255, 255, 255)));
				curList.add(headerWithSpacer(Language.translateWithInt("lg_astro_raceresult_evalclass3", result.rank), 24, 0,
						new GUIColor(255, 153, 51, 255)));
				curList.add(headerWithSpacer(Language.translateWithInt("lg_astro_raceresult_evalclass4", result.rank), 20, 0,
						new GUIColor(255, 255, 255, 255)));
				curList.add(headerWithSpacer(" ", 5, 5, new GUIColor(255, 255, 255, 255)));

				curList.add(headerArray(Language.translateWithInt("lg_astro_raceresult_evalclass5", result.rank), 0, new GUIColor(255,
						255, 255, 255)));
				curList.add(headerArray(Language.translateWithInt("lg_astro_raceresult_evalclass6", result.rank), 0, new GUIColor(255,
						255, 255, 255)));
				curList.add(headerArray(Language.translateWithInt("lg_astro_raceresult_evalclass7", result.rank), 0, new GUIColor(255,
						255, 255, 255)));
				curList.add(headerArray(" ", 20, new GUIColor(255, 255, 255, 255)));

				curList.add(headerArray(Language.translateWithInt("lg_astro_raceresult_evalclass8", result.rank), 0, new GUIColor(255,
						255, 255, 255)));
				curList.add(headerArray(Language.translateWithInt("lg_astro_raceresult_evalclass9", result.rank), 0, new GUIColor(255,
						255, 255, 255)));
				curList.add(headerArray(Language.translateWithInt("lg_astro_raceresult_evalclass10", result.rank), 0, new GUIColor(
						255, 255, 255, 255)));
				curList.add(headerArray(" ", 0, new GUIColor(255, 255, 255, 255)));
			}
		}

		// last part : end of the evaluation period
		if (result.steeringErrors > 0 && result.rank < 0) {
			needsContinue = true;
			curList = startNewPage(doc, curList);

			String levelName = levelName(result.steeringErrors);

			if (result.steeringErrors == 2) {
				curList.add(titledArray(Language.translateWithString("lg_astro_raceresult_classendvaluationperiod",
						levelName), true));
				curList.add(headerWithSpacer(" ", 10, 10, new GUIColor(255, 255, 255, 255)));

				curList.add(headerArray(Language.translate("lg_astro_raceresult_endevalclass1"), 0, new GUIColor(255, 255, 255, 255)));
				curList.add(headerArray(Language.translate("lg_astro_raceresult_endevalclass2"), 0, new GUIColor(255, 255, 255, 255)));
				curList.add(headerArray(Language.translate("lg_astro_raceresult_endevalclass3"), 0, new GUIColor(255, 255, 255, 255)));
				curList.add(headerWithSpacer(" ", 10, 10, new GUIColor(255, 255, 255, 255)));

				curList.add(headerArray("lg_astro_raceresult_endclassevaluationchoices", 20, null));
			} else {
				curList.add(titledArray(Language.translateWithString("lg_astro_raceresult_endvaluationperiod",
						levelName), true));
				curList.add(headerArray(Language.translateWithString("lg_astro_raceresult_nomorerace",
						levelName), 20, new GUIColor(255, 255, 255, 255)));
				curList.add(headerArray("lg_astro_raceresult_keytoquit", 0, null));
			}

		} else {
			curList.add(headerArray("lg_astro_raceresult_bottomline", 0, null));
		}

		return doc;
	}

	/**
	 * Queries the item database service on each call and falls back to the key "unknown_level"
	 * when the level has no name.
	 */
	private String levelName(int level) {

		GameItemDatabase gameDatabase = ((GameItemDatabase) getContext().getServices()
				.getNodeValue("/sys/servers/databaseinfos"));
		String result = gameDatabase.getGameItems().getLevelName(level);
		if (result == null) {
				result = "unknown_level";
		}
		return result;
	}

	// add pressKeyLabel to the previous page, return the new page
	private GuiArrayList startNewPage(GUIDocument doc, GuiArrayList curList) {
		curList.add(headerArray(pressKeyLabel, 0, null));
		curList = new GuiArrayList();
		doc.addItem(curList);
		return curList;
	}

}
