/*
 * Stores a float in the inherited current field through setValue and reads it back with
 * getProgress; applyProgress and reset do nothing.
 */
package unnamed;

public class FloatParameterAgent  extends Payload{
    
    public FloatParameterAgent(VfsManager manager)
     {
     super(manager);
     }

	public float getProgress()
	{
	return current;
	}
	
	public void setValue(float value)
	{
	current = value;
	}
	
   protected void applyProgress(double seconds,float totalMillis)
   {
    
   }

   public void reset(){}

 
}
