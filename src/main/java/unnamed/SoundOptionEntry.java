/*
 * Entry of the dialog's channel list: ordered and compared by index, and shown as its label
 * printed as a number.
 */
package unnamed;

public class SoundOptionEntry implements Comparable
{

    // members
    public int index;
    public int label;

    // construction
    public SoundOptionEntry( SoundOptionsDialog parent, int index, int label )
    {
        this.index = index;
        this.label = label;
    }

    // comparison
    public boolean equals (Object other)
    {
        // class
        if (other == null)
            return false;
        // A non-null object of another class fails this assertion when assertions are on;
        // otherwise the cast below throws ClassCastException.
        assert other instanceof SoundOptionEntry : "Bad class: " + (other != null ? other.getClass().getName() : "null");

        // compare indices
        return index == ((SoundOptionEntry)other).index;
    }

    // compareable
    public int compareTo( Object other )
    {
        // class
        SoundOptionEntry entry = (SoundOptionEntry)other;
        return index - entry.index;
    }

    // overloads
    public String toString()
    {
        return Integer.toString( label );
    }

}
