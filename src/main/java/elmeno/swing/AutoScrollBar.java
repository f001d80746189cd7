package elmeno.swing;

import javax.swing.JScrollBar;

/**
 * A scrollbar that moves its value to the maximum whenever the
 * maximum scrollbar value changes.
 */
public class AutoScrollBar extends JScrollBar {
    public AutoScrollBar(JScrollBar scrollBar) {
        super(scrollBar.getOrientation());
    }
    
    public void setValues(int value, int extent, int min, int max) {
        boolean shouldSetLast = (getMaximum() != max);
        super.setValues(value, extent, min, max);
        if (shouldSetLast) {
            setValue(max);
        }
    }
}
