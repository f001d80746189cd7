package unnamed;

/**
 * Radar Bounds.
 */
public class RadarBounds
{
    /** left X */
    public float minX;
    /** right X */
    public float maxX;
    /** top Y */
    public float minY;
    /** bottom Y */
    public float maxY;
    
    public RadarBounds(RadarWidget owner)
    {
    }
    
    /**
     * Initializes bounds to 10 pixels around point.
     * @param x
     * @param y
     */
    public void reset(float x, float y)
    {
        minX = x - 10.0f;
        maxX = x + 10.0f;
        minY = y - 10.0f;
        maxY = y + 10.0f;
    }
    
    /**
     * Extend the bounds to cover the point.
     * @param x
     * @param y
     */
    public void extend(float x, float y)
    {
        if (x < minX) minX = x;
        if (x > maxX) maxX = x;
        if (y < minY) minY = y;
        if (y > maxY) maxY = y;
    }
    
}
