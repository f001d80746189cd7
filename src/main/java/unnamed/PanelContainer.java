package unnamed;

import java.util.ArrayList;

/**
 * A panel container enabling and disabling of the
 * containd panels.
 */
public abstract class PanelContainer {
	
	private ArrayList panels = new ArrayList(); // the panels.
	private boolean enabled = true; // the enable flag.
	private String name; // the name.
	
	/**
	 * Creates a new <code>PanelContainer</code>.
	 * 
	 * @param name the container name.
	 */
	public PanelContainer(String name) {
		this.name = name;
	}
	
	/**
	 * Implemented sub classes have to add panels.
	 * 
	 * @param context the context.
	 */
	public abstract void onCreate(VfsManager context);
	
	/**
	 * Adds a panel.
	 * 
	 * @param panel the panel.
	 */
	public void addPanel(HudScreen panel) {
		assert(!panels.contains(panel));
		panels.add(panel);
		panel.setCondition(this);
	}
	
	/**
	 * Sets the enable flag.
	 * 
	 * @param enabled the enable flag.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if(!this.enabled) {
			for(int i = 0; i < panels.size(); i++) {
				((HudScreen)panels.get(i)).setVisible(false);
			}
		}
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public String getName() {
		return name;
	}

    public ArrayList getPanels() {
        return panels;
    }
}
