package unnamed;

/**
 * Provides a basic framework for managing loading screens and basic
 * module functions
 */
public abstract class GameModule extends ManagedComponent
{

    //************************************************************************ //
    //                                                                          //
    // Members                                                                  //
    //                                                                          //
    // ************************************************************************ //

    // associated module manager
    private ModuleManager moduleManager;

    // associated VFS
    private VfsManager context;

    // name of module
    private String moduleName;

    // current progress bar
    private ModuleGroup progressBar;

    // count frames to use for load bar
    private int frameCount;

    // ************************************************************************ //
    //                                                                          //
    // Construction                                                             //
    //                                                                          //
    // ************************************************************************ //

    // construction
    public GameModule(VfsManager context)
    {
        // base initialization
        this.context = context;

        // lookup services
        moduleManager = (ModuleManager) getContext().getServices().getNodeValue( "/elmeno/manager/module_manager" );

        // get our name
        moduleName = getClass().getName();
        int index = moduleName.lastIndexOf('.');
        if (index >= 0)
        {
            moduleName = moduleName.substring( index + 1, moduleName.length());
        }
    }

    // change loading message
    public void setLoadingLabel( String message )
    {
        // get loading screen to change message
        LoadingScreen loadingScreen = (LoadingScreen)
                ((HudManager)context.getServices().getNodeValue( "/elmeno/manager/hud_manager")).getWindow( "loading" );
        loadingScreen.setLabel( message);
    }

    // change text shown by loading screen
    public void setLoadingHint( String message )
    {
        // get loading screen to change message
        LoadingScreen loadingScreen = (LoadingScreen)
                    ((HudManager)context.getServices().getNodeValue( "/elmeno/manager/hud_manager")).getWindow( "loading" );
        loadingScreen.setHint( message);
    }


    // change text shown by loading screen
    public void setLoadingChatText( String message )
    {
        // get loading screen to change message
        LoadingScreen loadingScreen = (LoadingScreen)
                    ((HudManager)context.getServices().getNodeValue( "/elmeno/manager/hud_manager")).getWindow( "loading" );
        loadingScreen.setChatText( message);
    }

    // is gauge visible ?
    public void setGaugeVisible( boolean visible )
    {
        // get loading screen to change message
        LoadingScreen loadingScreen = (LoadingScreen)
                ((HudManager)context.getServices().getNodeValue( "/elmeno/manager/hud_manager")).getWindow( "loading" );
        loadingScreen.setGaugeVisible( visible );
    }

    // change load bars current value
    public void setLoadingProgress( float nominator )
    {
        // get loading screen to change message
        LoadingScreen loadingScreen = (LoadingScreen)
                ((HudManager)context.getServices().getNodeValue( "/elmeno/manager/hud_manager")).getWindow( "loading" );
        loadingScreen.setProgress( nominator);
    }

    // get module name
    public String getModuleName()
    {
        return moduleName;
    }

    // lookup another module
    public GameModule getModule( Class name )
    {
        return moduleManager.getModule( name );
    }

    // get VFS
    public VfsManager getContext()
    {
        return context;
    }

    // ************************************************************************* //
    //                                                                           //
    // ManagedComponent overloads                                                //
    //                                                                           //
    // ************************************************************************* //

    // frame upate
    public final void onFrame()
    {
        // must not be detached
        assert isDetached() == false;

        // allow derivate to do work
        update();

        // is loading still in progress ?
        if ( !isAttached() )
        {
            // compute current progress
            float progress = (float) frameCount / getPriority() * getUpdateInterval();
            if (progress > getUpdateInterval())
                progress = getUpdateInterval();

            // send report
            progressBar.reportLoad( progress );

            // next
            frameCount++;
        }

    }

    // release
    public final void onRelease()
    {
        // allow derivate to relase
        releaseModule();
    }

    // ************************************************************************ //
    //                                                                          //
    // Virtual                                                                  //
    //                                                                          //
    // ************************************************************************ //

    // build module
    public abstract void build();

    // update
    public abstract void update();

    // cleanup
    public abstract void cleanup();

    // release
    public abstract void releaseModule();

    // get priority
    public abstract int getPriority();

    // get update interval while building
    public abstract float getUpdateInterval();

    // render pass
    public void draw( int delta, int count )
    {
    }

    // message sent to the active modules
    public void handleMessage( String event )
    {
    }

    // prepare build process
    public void onCreate()
    {
        // call build method
        build();
    }

    // report built and register
    public final void onAttach()
    {
        log( "built." );
        moduleManager.registerModule( this );
    }

    // clean up, report released and unregister
    public final void onDetach()
    {
        cleanup();
        log( "released." );
        moduleManager.unregisterModule( this );
    }

    // ************************************************************************ //
    //                                                                          //
    // Public                                                                   //
    //                                                                          //
    // ************************************************************************ //

    // enqueue task to be run by this module
    public void enqueue( ActionQueue task )
    {
        moduleManager.enqueueTask( task );
    }

    // true, if initialization is done
    public boolean isLoadingDone()
    {
        return isAttached() && !isDetached();
    }

    // set progress bar to affect
    public void setProgressBar( ModuleGroup progressBar )
    {
        this.progressBar = progressBar;
    }

    // ************************************************************************* //
    //                                                                           //
    // Private                                                                   //
    //                                                                           //
    // ************************************************************************* //

    // print status message
    protected void log( String message )
    {
        // print build message
        System.out.println( "[info]    Module '" + moduleName + "' : " + message );
    }

}
