/*
 * Dialog built on EnterToSelectDialog whose two-line title asks the user to press Enter, or to
 * delete a binding to disable it. While paused, it listens on code 27 and reports a delete action
 * to the navigator, together with the dialog's target name.
 */
package unnamed;

public class ControlOptionDialog extends EnterToSelectDialog {

	public ControlOptionDialog(VfsManager app, String target, int itemMax,
			String restoreTarget, String restoreString,
			EntryListener navigator) {
		super(app, target, itemMax, restoreTarget, restoreString, navigator);
		title = (new StringBuffer(String.valueOf(Language
				.translate("lg_astro_controloptiondlg_pressenter"))))
				.append("\n")
				.append(Language.translate("lg_astro_controloptiondlg_deltodisable"))
				.toString();
	}

	public String getTitle() {
		return title;
	}

	public void setPaused(boolean paused) {
		super.setPaused(paused);
		// Registers the listener only while paused and removes it when unpaused, so the delete
		// entry can fire only in the paused state.
		if (paused)
			addToContainer(27, new BooleanListener() {

				public void onChanged(boolean flag) {
					if (flag)
						getListener(dialog)
								.onEntry(
										getName(dialog),
										"delete");
				}

				private final ControlOptionDialog dialog;

				{
					dialog = ControlOptionDialog.this;
				}
			});
		else
			removeFromContainer(27);
	}

	public static final String DELETE_ACTION = "delete";

	/**
	 * Static accessors that let the anonymous listener read the dialog's navigator and target.
	 */
	public static EntryListener getListener(ControlOptionDialog controloptiondialog) {
		return controloptiondialog.m_navigator;
	}

	public static String getName(ControlOptionDialog controloptiondialog) {
		return controloptiondialog.m_target;
	}

	private String title;
}
