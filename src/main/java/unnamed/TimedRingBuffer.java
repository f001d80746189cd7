/*
 * Keeps the most recent timestamped samples in a circular array and averages those still inside a
 * time window. One slot always stays unused, so head equal to tail means empty and head one step
 * behind tail means full. add overwrites the oldest sample when full, and averageOver first drops
 * expired samples from the tail, then sums the rest.
 */
package unnamed;

public class TimedRingBuffer
{
    public TimedRingBuffer( int aNbrSamples , double aWindow )
    {
        // The extra slot keeps full distinct from empty, e.g. aNbrSamples 3 gives length 4 and at
        // most 3 samples.
        this.samples = new Sample[ aNbrSamples + 1 ];

        for( int i = 0 ; i < this.samples.length ; ++i )
        {
            this.samples[ i ] = new Sample(  );
        }
        this.window      = aWindow;
    }


    public void add( double aTimeStamp , float aProperty )
    {
        // Dropping the oldest first stops head from reaching tail, which would read as empty.
        if ( this.isFull() )
        {
            this.advanceTail();
        }

        // add an element.
        this.samples[this.head].value  = aTimeStamp;
        // The timestamp goes into value and the averaged number into weight.
        this.samples[this.head].weight = aProperty;

        this.head = ( this.head + 1 ) % this.samples.length;
    }


    public float averageOver( double aCurrentTime )
    {
        Sample lOldest = this.peekTail();

        //  erase sample older than window.
        while( !this.isEmpty() && ( lOldest.value + this.window ) < aCurrentTime )
        {
            this.advanceTail();
            lOldest  = this.peekTail();
        }

        if ( this.isEmpty() )
        {
            // An empty buffer returns 0 rather than dividing by a size of zero.
            return 0;
        }

        float lSum  = 0;

        if ( this.tail <= this.head )
        {
            for( int i =  this.tail; i < this.head ; ++i )
            lSum += this.samples[ i ].weight;
        }
        else
        {
            for( int i = this.tail; i < this.samples.length; ++i )
            {
                lSum += this.samples[ i ].weight;
            }

            for( int i = 0; i < this.head; ++i )
            {
                lSum += this.samples[ i ].weight;
            }
        }

        float lSigma   = lSum / this.size();

        return lSigma;
    }


    public int size()
    {
        int lSize  = 0;

        if ( this.tail <= this.head )
        {
            lSize = ( this.head - this.tail );
        }
        else
        {
            // Wrapped case, e.g. length 4, tail 3, head 1 gives 1 + 4 - 3 = 2 samples, in slots 3
            // and 0.
            lSize = ( this.head + this.samples.length - this.tail );
        }

        return lSize;
    }


    private void advanceTail()
    {
        assert !this.isEmpty();

        this.tail = ( this.tail + 1 ) % this.samples.length;
    }


    private boolean isEmpty()
    {
        return ( this.head == this.tail );
    }


    private boolean isFull()
    {
        return ( ( this.head + 1 ) % this.samples.length ) == this.tail;
    }


    private Sample peekTail()
    {
        return this.samples[this.tail];
    }


    private Sample[] samples;
    private int      head;
    private int      tail;

    private double window;
}
