/*
 * Moves a value toward the maximum while rising and toward the minimum otherwise, at rates derived
 * from the rise and fall times, and clamps it at each bound.
 */
package unnamed;

/*

	Linear ramp between a minimum and a maximum value over time.
	
*/
public class LinearRamp
{

	public LinearRamp(float minValue, float maxValue, float riseTime, float fallTime)
	{
		m_minValue = minValue;
		m_maxValue = maxValue;
		m_fallTime = fallTime;
		m_riseTime = riseTime;
		
		// The value starts at 0, not at minValue. If 0 is below the minimum, the first falling
		// step clamps it to the minimum.
		m_value = 0;
		m_rising = false;
		// Example: with min 0 and max 1, a rise time of 0.5 gives a rate of 2 per second, and a
		// fall time of 2 gives -0.5.
		m_riseRate = (maxValue - minValue) / riseTime;
		m_fallRate = (minValue - maxValue) / fallTime;
	}

	public void setRising(boolean rising)
	{ m_rising = rising; }
	
	public float advance(double time)
	{
		// The step is the time since the previous call. runTime starts at 0, so the first call
		// measures from time zero.
		float step = (float) (time - runTime);

		if( m_rising == true )
		{
			m_value += step * m_riseRate;
			
			if( m_value > m_maxValue )
			{
				m_value = m_maxValue;
			}
		}
		else
		{
			m_value += step * m_fallRate;
			
			if( m_value < m_minValue )
			{ 
				m_value = m_minValue;		
			}
		}
		
		runTime = time;
		
		return m_value;
	}

	private float m_minValue;
	private float m_maxValue;
	private float m_riseTime;
	private float m_fallTime;
	private float m_value;
	private double runTime;
	private boolean m_rising;
	private float m_riseRate;
	private float m_fallRate;

}
