/*
 * Maps an input range onto an output range along a logarithmic curve shaped by the exponent;
 * oldMax must differ from oldMin and the exponent must be non-zero.
 */
package unnamed;

public class LogCurve
{
    private float slope;
    private float scale;
    private float offset;

    private float base;
    private float exponent;
    private float expScale;


    public LogCurve( float aExponent ,
                     float aOldMin ,
                     float aNewMin ,
                     float aOldMax ,
                     float aNewMax )
    {
        this.exponent = aExponent;

        this.slope     = 1/( aOldMax - aOldMin );
        this.offset    = aOldMin / ( aOldMin - aOldMax);

        this.scale     = ( aNewMax - aNewMin ) / aExponent;
        this.base      = aNewMin;

        this.expScale = (float)( Math.exp( (double)aExponent )  - 1 );
    }


    public float evaluate( float aFactor )
    {
        // Computes scale * ln(1 + t * (e^k - 1)) + base with t the normalized input; k = 1 mapping
        // 0..10 onto 0..1 turns input 5 into t = 0.5 and ln(1.859), about 0.62.
        return (float)( this.scale * Math.log( 1 + (  this.slope * aFactor + this.offset ) * this.expScale ) + this.base );
    }
}
