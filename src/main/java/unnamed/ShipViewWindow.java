/*
 * Panel container named window_ship_view; onCreate adds one ShipViewLight panel.
 */
package unnamed;

public class ShipViewWindow extends PanelContainer {
    public ShipViewWindow() {
        super("window_ship_view");
    }

    public void onCreate(VfsManager vfsManager) {
        addPanel(new ShipViewLight(vfsManager));
    }
}
