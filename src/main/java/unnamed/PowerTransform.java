/*
 * A ValueRamp whose hooks convert between value and position: the up direction maps value to
 * position with a natural log and back with exp, and the down direction uses a fourth power and a
 * fourth root. The constructor passes 0, 1, 1, 1 to ValueRamp.
 */
package unnamed;

/**
 * Value ramp using logarithmic and fourth-power transforms.
 *
 */
public class PowerTransform extends ValueRamp  {

    public PowerTransform() {
        super( 0, 1, 1, 1 );
    }

    protected void applyUp() {
        // A value of 0 gives negative infinity, and a negative value gives NaN.
        position = (float)Math.log(value);
    }

    protected void prepareUp() {
        value = (float)Math.exp(position);
    }

    protected void applyDown() {
        position = (float)Math.pow( value, 4 );
    }

    protected void prepareDown() {
        value = (float)Math.pow( position, 1/4f );
    }

}
