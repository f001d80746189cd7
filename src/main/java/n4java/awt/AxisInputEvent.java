/*
 * Carries an axis index and a float value on a component event whose id is one of four constants
 * starting at 10000.
 */
package n4java.awt;

import java.awt.Component;
import java.awt.event.ComponentEvent;

public class AxisInputEvent extends ComponentEvent
{
    private static final int
            ID_BASE = 10000;
    public static final int
                    AXIS_MOVED = 10000,
            AXIS_PRESSED = 10001,
                    AXIS_RELEASED = 10002,
                    AXIS_CHANGED = 10003;

    private int type;
    private int axis;
    private float value;

    public AxisInputEvent(Component component, int type, int axis, float value)
    {
        // The same type is passed as the ComponentEvent id and also kept in its own field for
        // getType.
        super(component, type);
        this.type = type;
        this.axis = axis;
        this.value = value;
    }

    public int getType()
    {
        return type;
    }

    public int getAxis()
    {
        return axis;
    }

    public float getValue()
    {
        return value;
    }

}
