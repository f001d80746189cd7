/*
 * Tracks a value moved in whole steps between 0 and maxValue and maps it onto a position between
 * scaled start and end offsets. increment and decrement move the value one step and stop at the
 * bounds. applyProgress turns the current value into position, scaledPosition and remainder, which
 * the getters expose.
 */
package unnamed;

public class StepCounter extends Payload
{
    private boolean locked;
    private boolean circular;
    private float value;
    private float maxValue;
    private float offset;
    private float endOffset;
    private float startOffset;
    private float position;
    private float scaledPosition;
    private float scale;
    private float remainder;
    
	/**
	 * The range runs from 0 to metric times impulse with one step, so metric 10 and impulse 0.5
	 * give endOffset 5. impulse must lie in (0, 1].
	 */
	public StepCounter(VfsManager hud, int metric, float impulse, boolean circular)
	{
		super(hud);
		assert impulse<=1;
		assert impulse>0;
		this.scale = impulse;
		this.startOffset = 0;
		this.endOffset = metric*scale;
		this.circular = circular;
		this.locked = false;
		this.maxValue = 1;
		this.value = 0;
		this.position = 0;
		this.scaledPosition = 0;
        this.remainder = 0;
        this.offset = 0;
	}

    /**
     * Offsets are begin and end times impulse, and this counter is never circular.
     */
    public StepCounter(VfsManager hud, int begin, int end, float impulse, int maxValue)
    {
    	super(hud);
        assert begin<=end;
    	assert impulse<=1;
    	assert impulse>0;
    	this.scale = impulse;
        this.startOffset = begin*scale;
        this.endOffset = end*scale;
        this.circular = false;
        this.locked = false;
        this.maxValue = maxValue;
        this.value = 0;
        this.position = 0;
        this.scaledPosition = 0;
        this.remainder = 0;
        this.offset = 0;
    }
    
    public float getValue()
    {
        return value;
    }
    
    public boolean increment()
    {
        // Returns false unchanged at the top. Exact float equality holds because value moves in
        // whole steps from 0.
        if (value==maxValue)
            return false;
        value++;
        return true;
    }
    
    public boolean decrement()
    {
        if (value==0)
            return false;
        value--;
        return true;
    }
    
    public float getMaxValue()
    {
        return maxValue;
    }

    public void reset()
    {
        this.value = 0;
    }

    public void setValue(int newValue)
    {
        assert (newValue<=maxValue);
        this.value = newValue;
    }

    public float getPosition()
    {
        return position;
    }

    public float getScaledPosition()
    {
        return scaledPosition;
    }

    public float getRemainder()
    {
        return remainder;
    }

    public float getStartOffset()
    {
        return startOffset;
    }

    public float getEndOffset()
    {
        return endOffset;
    }

    public float getScale()
    {
        return scale;
    }

    public float getOffset()
    {
        return offset;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public boolean isCircular()
    {
        return circular;
    }

    /**
     * Stores the offset as given, without the scale the constructors apply.
     */
    public void setStartOffset(int newOffset)
    {
        startOffset = newOffset;
    }

    public void setEndOffset(int newOffset)
    {
        endOffset = newOffset;
    }
    
    public void tick()
    {
    }
    
    protected void setPosition(float value)
    {
        this.position = value;
    }

    protected void setScaledPosition(float value)
    {
        this.scaledPosition = value;
    }

    protected void setRemainder(float value)
    {
        this.remainder = value;
    }

    protected void setOffset(int value)
    {
        this.offset = value;
    }
    
    protected float getProgress()
    {
        return scaledPosition;
    }
    
    /**
     * Both parameters are ignored, and position interpolates by value/maxValue. With begin 0, end
     * 20 and impulse 0.5 the offsets are 0 and 10, so maxValue 4 and value 1 give position 2.5,
     * scaledPosition 1.25 and remainder 1.25.
     */
    protected void applyProgress(double value, float remainder)
    {
        if (locked)
        {
            assert false;
        }
        else
        {
            float pos = startOffset + this.value/maxValue*(endOffset-startOffset);
            this.position = pos;
            this.scaledPosition = pos*scale;
            this.remainder = pos-scaledPosition;
        }
    }
}
