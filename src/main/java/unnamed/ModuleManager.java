/*
 * Runs queued ActionQueue tasks one sub-task at a time while the StateStack is idle, and reports
 * weighted progress to an optional listener. After that it steps the stack and, while the stack
 * still holds entries, updates the registered modules. Modules are kept by concrete class and
 * called in the order given by the update, render and late-render class lists, which must be set
 * before update or the cell callbacks run. The manager puts itself in the services node tree at
 * construction and removes that node on shutdown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Runs queued loading tasks with progress reporting and dispatches update
 * and render calls to the registered game modules.
 */
public class ModuleManager implements CellListener, ContactListener
{
    //~ Static/instance variables .............................................
    private ActionQueue         currentTask;
    /**
     * The stack is given this manager and holds the ModuleGroup actions from addHandler; while it
     * is not idle, no pending task is started.
     */
    private StateStack          taskQueue   = new StateStack( this );

    private HashSet                     activeModules= new HashSet();
    /**
     * Keyed by getClass(), so each concrete class can have at most one module.
     */
    private HashMap                     modulesByClass=
            new HashMap();

    private VfsManager context;

    private ArrayList updateClasses;
    private ArrayList renderClasses;
    private ArrayList lateRenderClasses;

    private ProgressListener progressListener;

    private GameModule              activeModule;

    /**
     * Progress is elapsedTime / taskTotalTime: the total weight of the current queue against the
     * summed priorities of its sub-tasks already applied.
     */
    private float           taskTotalTime;
    private float           elapsedTime;
    private float           lastTaskTime;

    //~ Constructors ..........................................................
    
    public ModuleManager( VfsManager context )
    {
        this.context     = context;
        // The same path is deleted in shutdown.
        getContext()     .getServices()
             .createNode( "/elmeno/manager/module_manager", this );
    }

    //~ Methods ...............................................................
    
    public VfsManager getContext()
    {
        return context;
    }
    
    public void setProgressListener( ProgressListener pl )
    {
        progressListener = pl;
    }

    public boolean isActive()
    {
        return taskQueue.isIdle();
    }

    /**
     * Contact events are accepted and ignored.
     */
    public void  onContactEnd( ManagedComponent contact ) {}
    public void  onContactStay( ManagedComponent contact ) {}
    public void  onContactBegin( ManagedComponent contact ) {}
    public void  onContactStop( ManagedComponent contact ) {}
    
    /**
     * The list order set here is the order in which update calls modules.
     */
    public void setUpdateClasses( ClassRegistry updateClasses  )
    {
        this.updateClasses = updateClasses.getRegisteredClasses();
    }

    public void setRenderClasses( ClassRegistry renderClasses )
    {
        this.renderClasses = renderClasses.getRegisteredClasses();
    }

    public void setLateRenderClasses( ClassRegistry lateRenderClasses )
    {
        this.lateRenderClasses = lateRenderClasses.getRegisteredClasses();
    }

    /**
     * FIFO: enqueueTask appends at the tail and update consumes from the head.
     */
    private LinkedList pendingTasks= new LinkedList();
    
    public void enqueueTask( ActionQueue task )
    {
        pendingTasks.addLast( task );
    }
    
    public void addTask( ActionQueue task )
    {
        enqueueTask( task );
    }

    public void addHandler( ModuleGroup module )
    {
        // The group is run at once instead of waiting for the next update.
        taskQueue    .addAction( module );
        taskQueue    .runCurrent();
    }
    
    public void setActiveModule( GameModule module  )
    {
        activeModule = module;
    }
    
    /**
     * Performs an action to all the active modules.
     */
    public void broadcastMessage( String action )
    {
        final ArrayList c    = taskQueue.getActions();

        for ( int i = 0; i < c.size  (); i++ )
        {
            final ModuleGroup module= ( ModuleGroup )c.get( i );

            // Checked only when assertions are enabled.
            assert module.isAttached();

            module.propagate( action );
        }
    }
    
    public void onMessage( String action )
    {
    }

    /**
     * Adds in-progress work without storing it, e.g. elapsed 3, update 0.5, total 10 gives 0.35.
     */
    public void advanceProgress( float update )
    {
        if ( progressListener != null )
        {
            progressListener
                .setProgress( ( elapsedTime + update ) / taskTotalTime );
        }
    }

    /**
     * This is the update method of the module. Processes some more sub-tasks.
     *
     * @return true if no module group is left, false otherwise
     */
    public boolean update()
    {
        // new instructions, get them from the pending tasks
        while ( !pendingTasks.isEmpty  ()
                &&
                taskQueue    .isIdle() )
        {
            // Peeked, not removed: the queue stays at the head until its last sub-task is popped,
            // so progress carries across updates.
            final ActionQueue currentQuest  = ( ActionQueue )pendingTasks.getFirst();

            // A null currentTask means this queue is starting, so the counters reset. Otherwise
            // the previous sub-task's priority is added, e.g. weight 10 with sub-tasks 4 and 6
            // reports 0 and then 0.4.
            if ( currentTask == null )
            {
                currentTask  = currentQuest;
                taskTotalTime = currentQuest.getTotalWeight  ();
                elapsedTime  = 0;
            }
            else
            {
                elapsedTime  += lastTaskTime;
            }

            if ( progressListener != null )
            {
                // A total weight of zero gives NaN or Infinity under float division, not an
                // exception.
                progressListener
                    .setProgress( elapsedTime / taskTotalTime );
            }

            final FloatScaledHandler task= currentQuest.pop();

            lastTaskTime = task   .getPriority();
            // If applying leaves taskQueue non-idle, for instance through addHandler, the loop
            // condition stops draining until a later update.
            task         .apply   ( this );

            if ( currentQuest.isEmpty() )
            {
                pendingTasks   .removeFirst();
                currentTask    = null;
            }
        }

        taskQueue     .isIdle();
        // The stack is stepped only when it is busy; the call before this has no effect on the
        // result.
        if ( !taskQueue.isIdle() )
        {
            taskQueue.step();
        }

        // An empty stack ends the update early and skips all module updates.
        if ( taskQueue.isEmpty() )
            return true;

        // otherwise, we need to update the modules
        for ( int i = 0; i < updateClasses.size(); i++ )
        {
            final Class clazz       = ( Class )updateClasses.get( i );

            final GameModule module  = ( GameModule )modulesByClass.get( clazz );

            // Classes with no registered module are skipped.
            if ( module != null )
            {
                assert module.isAttached();
                assert !module.isDetached();
                module.update();
            }
        }

        return false;
    }

    /**
     * Draws modules in render-class order, passing phase and subPhase through unchanged.
     */
    public void onCellChanged( int phase, int subPhase  )
    {
        for ( int i = 0; i < renderClasses.size(); i++ )
        {
            final Class clazz       = ( Class )renderClasses.get( i );

            final GameModule module  = ( GameModule )modulesByClass.get( clazz );

            if ( module != null )
            {
                assert module.isAttached();

                assert !module.isDetached();

                module.draw( phase, subPhase );
            }
        }
    }

    /**
     * Same as onCellChanged, but uses the late-render class list.
     */
    public void onCellSelected( int phase, int subPhase  )
    {
        for ( int i = 0; i < lateRenderClasses.size(); i++ )
        {
            final Class clazz       = ( Class )lateRenderClasses.get( i );

            final GameModule module  = ( GameModule )modulesByClass.get( clazz );

            if ( module != null )
            {
                assert module.isAttached();

                assert !module.isDetached();

                module.draw( phase, subPhase );
            }
        }
    }

    public boolean hasDelegate( Class type )
    {
        return taskQueue.activateAction( type );
    }

    public GameModule getModule( Class type )
    {
        return ( GameModule )modulesByClass.get( type );
    }

    public void reset()
    {
        // Only the stack is interrupted; pending tasks and registered modules are kept.
        taskQueue.interrupt();
    }

    public void shutdown()
    {
        // Every module must have been unregistered and the stack emptied before shutdown.
        assert taskQueue.isEmpty();
        assert modulesByClass.isEmpty();

        getContext()   .getServices()
         .deleteNode
            ( "/elmeno/manager/module_manager", true, true );
    }

    public void registerModule( GameModule action )
    {
        // With assertions off, a second module of the same class replaces the first.
        assert !modulesByClass.containsKey  ( action.getClass() );
        
        modulesByClass.put( action.getClass(), action );
    }
    
    public void unregisterModule( GameModule action )
    {
        assert modulesByClass.containsKey  ( action.getClass() );
        
        // Removal goes by class, so any instance of the same class removes the registered module.
        modulesByClass.remove( action.getClass() );
    }
}
