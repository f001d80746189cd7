package unnamed;

/**
 * Line in the form xCoefficient * x + yCoefficient * y + constant = 0.
 */
public class LineEquation {
    private float xCoefficient;
    private float yCoefficient;
    private float constant;
    
    // line through (x, y) with direction (dx, dy)
    public void setLine(float x, float y, float dx, float dy) {
        xCoefficient = dy;
        yCoefficient = -dx;
        constant = -xCoefficient * x - yCoefficient * y;
    }
    
    public float solveX(float y) {
        return (-yCoefficient * y - constant) / xCoefficient;
    }
    
    public float solveY(float x) {
        return (-xCoefficient * x - constant) / yCoefficient;
    }
}
