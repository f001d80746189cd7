/*
 * Runs an ordered list of ContextualBehaviour transforms one at a time, with index marking the
 * current one. handleEvent hands each event to the current transform. advance moves to the next
 * transform and calls its update(); when loop is set it wraps to the first, otherwise at the end
 * it either calls the component's own update() (autoRemove) or disables the chain. The chain
 * starts disabled, and start rewinds to the first transform. Removal keeps index on a valid
 * transform.
 */
package unnamed;

import java.util.ArrayList;

public class TransformChain extends ToggleableComponent
{
    //~ Static/instance variables .............................................
    
    private TimedSimulation             physicalServer;
    /**
     * Transforms in run order; index is the position of the current one.
     */
    private ArrayList                   transforms;
    private int                         index     = 0;
    private final boolean               loop;
    private boolean                     autoRemove;
    
    //~ Constructors ..........................................................

    public TransformChain( VfsManager context, boolean loop, boolean autoRemove )
    {
        super( context );
        
        transforms   = new ArrayList();
        this.loop    = loop;
        this.autoRemove = autoRemove;
        // Resolved from the services tree; the constructor asserts that it was found.
        this.physicalServer = ( TimedSimulation )getContext()
            .getServices().getNodeValue( "/sys/servers/physicalserver" );
        
        assert physicalServer != null;
        
        // the nipol component doesnt do anything until it is started
        this.setEnabled( false );
    }
    
    
    //~ Methods ...............................................................
    
    public void start()
    {
        // Needs at least one transform; with assertions off an empty list throws
        // IndexOutOfBoundsException at the get below.
        assert transforms.size() != 0  : "Nipol ne contient pas de transformation";
        
        
        index = 0;
        ( ( ContextualBehaviour )transforms.get( index ) ).update();
        setEnabled( true );
    }
    
    public void stop()
    {
        setEnabled( false );
    }
    
    /**
     * Unlike start, resume keeps index and re-runs update() on the current transform.
     */
    public void resume()
    {
        ( ( ContextualBehaviour )transforms.get( index ) ).update();
        setEnabled( true );
    }
    
    /**
     * index is not adjusted here, so an insertion at or before index makes index point at a
     * different transform.
     */
    public void addTransform( ContextualBehaviour nipolTransform, int position )
    {
        transforms.add( position, nipolTransform );
    }
    
    public void addTransform( ContextualBehaviour nipolTransform )
    {
        transforms.add( nipolTransform );
    }
    
    /**
     * Removes the transform at the given position; the chain stops once no
     * transform is left.
     *
     * @param position
     */
    public void removeTransformAt( int position )
    {
        // Removing the current transform first advances. For example, with [A,B,C] and index 1,
        // removing 1 advances to C (index 2), removes B giving [A,C], then decrements to index 1,
        // which is still C.
        if ( index == position )
        {
            // removing the last transform of the list
            if ( index == transforms.size() - 1 )
            {
                // With autoRemove only advance() runs, and the list is not changed here.
                if ( autoRemove )
                {
                    advance();
                }
                else
                {
                    // advance before removing
                    advance();
                    transforms.remove( position );
                    
                    // With loop off, advance leaves index on the removed last slot, so it now
                    // equals size and is stepped back.
                    if ( index == transforms.size() && index > 0 )
                    {
                        index--;
                    }
                    
                    // Removing the only transform leaves an empty list, so the chain stops.
                    if ( transforms.size() == 0 )
                    {
                        stop();
                    }
                }
            }
            else
            {
                // advance before removing
                advance();
                transforms.remove( position );
                index--;
            }
        }
        else
        {
            // otherwise we can remove immediately
            if ( position < transforms.size() )
            {
                transforms.remove( position );
                
                // Removing before the current transform shifts it down by one; the decrement keeps
                // index on the same transform.
                if ( position < index )
                {
                    index--;
                }
            }
            else
            {
                // Positions at or past the end of the list are rejected only by this assertion.
                assert false : "position doesn't exist";
            }
        }
    }
    
    public void removeTransform( ContextualBehaviour nipolTransform )
    {
        if ( transforms.contains( nipolTransform ) )
        {
            removeTransformAt( transforms.indexOf( nipolTransform ) );
        }
        else
        {
            assert false : "nipolTransform doesn't exist";
        }
    }
    
    public void  onUpdate() {}
    
    /**
     * The current transform processes the event and receives the chain itself.
     */
    protected void handleEvent( RigidBodyUpdater fpc )
    {
        assert transforms.size() != 0  : "Nipol ne contient pas de transformation";
        
        ( ( ContextualBehaviour )transforms.get( index ) ).process( fpc, this );
    }
    
    public void advance()
    {
        // With loop set, [A,B] at index 1 wraps to index 0 and calls A's update().
        if ( loop )
        {
            // wrap around once the end of the list is reached
            
            if ( ( index + 1 ) == transforms.size() )
            {
                index = 0;
                ( ( ContextualBehaviour )transforms.get( index ) ).update();
            }
            else
            {
                index++;
                ( ( ContextualBehaviour )transforms.get( index ) ).update();
            }
        }
        else
        {
            // we reached the end of the list
            
            if ( ( index + 1 ) == transforms.size() )
            {
                if ( autoRemove )
                {
                    // At the end with autoRemove, index stays put and the component's own update()
                    // runs.
                    update();
                }
                else                // or at least stop
                {
                    setEnabled( false );
                }
            }
            // still not at the end of the list
            else
            {
                index++;
                ( ( ContextualBehaviour )transforms.get( index ) ).update();
            }
        }
    }
}
