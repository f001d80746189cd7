/*
 * Menu list entry that carries an arbitrary payload. On each onUpdate it registers a listener for
 * handler 12. When that listener gets true, it calls closeChild(true) on the parent set through
 * setParentItem, and it does nothing while no parent has been set.
 */
package unnamed;

public class ChildMenuItem extends ListHost {
	
	private ListHost parentItem;
	private Object payload;

	public ChildMenuItem(VfsManager context, String text, String tag, float x, int width, Object payload) {
		super(context, null, text, tag, x, width);
		this.payload = payload;
	}

	protected final void onClear() {
	}

	public void onUpdate() {
		super.onUpdate();
		registerHandler(12, new BooleanListener() {
			public void onChanged(boolean payload) {
				if(payload)
					notifyParent(true);
			}
		});
	}

	public Object getPayload() {
		return payload;
	}

	public void setParentItem(ListHost listhost) {
		parentItem = listhost;
	}

	protected void notifyParent(boolean closing) {
		if(parentItem != null)
			parentItem.closeChild(closing);
	}
}
