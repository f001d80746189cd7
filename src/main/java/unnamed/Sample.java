/*
 * Plain holder pairing a double value with a float weight in public mutable fields.
 */
package unnamed;

public class Sample
{
    public Sample()
    {
        super();
    }

    public double value;
    public float weight;
}
