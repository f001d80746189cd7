/*
 * Nonlinear first-order filter, integrated with an Euler step. Each step clamps the input to [-1,
 * 1] and scales it by the gain. It then subtracts a damping term of damping·|state|^exponent that
 * always opposes the sign of the state. The result is divided by inertia and added to the state.
 * For gain 2, damping 1, exponent 2, inertia 1, input 1 and dt 0.1, the state starting from 0 goes
 * to 0.2 and then to 0.396. It settles where 2 = s², at about 1.414. Inertia must be nonzero.
 */
package unnamed;

public class NonlinearFilter
{
    public NonlinearFilter (float gain, float inertia, float exponent, float damping)
    {
        m_gain = gain;
        m_inertia = inertia;
        m_exponent = exponent;
        m_damping = damping;
    }

    public void reset()
    {
        m_state = 0;
    }

    public float step (float input, float dt)
    {
        if (input<-1)
            input = -1;
        if (input>1)
            input = 1;

        float damping = m_damping;

        // Flipping the sign here makes the damping term push toward zero from either side, because
        // the power is applied to |state| and so loses the sign.
        if (m_state<0)
            damping = -m_damping;

        m_state +=  dt*(
                        scale (input)
                        -damping*(float)Math.pow (Math.abs (m_state), m_exponent)
                       )
                        /m_inertia;

        return m_state;
    }

    /**
     * Clamps again, so scale stays within ±gain even if it is called with an unclamped value.
     */
    private float scale (float input)
    {
        if (input<-1)
            input = -1;
        if (input>1)
            input = 1;

        return m_gain * input;
    }

    private float m_state;
    private float m_gain;
    private float m_damping;
    private float m_exponent;
    private float m_inertia;
}
