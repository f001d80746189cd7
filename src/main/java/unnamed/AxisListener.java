package unnamed;

import n4java.awt.AxisInputEvent;

/** Listens to the joystick/axis events that InputEventSupplier fires. */
public interface AxisListener {
    void axisChanged(AxisInputEvent event);
}
