package unnamed;

import n4java.NKernelServer;

import elmeno.properties.ExProperties;

/**
 * Game module that creates the display, sound, configuration and time
 * subsystems and renders a frame on each update.
 */
public class DisplayOptionsState extends GameModule
{
    //~ Static/instance variables .............................................
    
    /**
     * Name of the frame rate monitor timer measuring rendering time.
     */
    private static final String RENDERING_MODE      = "Rendering";
    /**
     * Name of the frame rate monitor timer measuring non-rendering time.
     */
    private static final String NON_RENDERING_MODE  = "Non rendering";

    // a pause mode flag
    private boolean paused          = false;

    private NebulaManager displaySettings;

    private SoundManager soundManager;

    // the sound and graphic properties
    private ConfigManager properties;

    private FrameRateMonitor modeSwitcher;
    private TimeServer timeSource;
    
    //~ Constructors ..........................................................
    
    public DisplayOptionsState( VfsManager context )
    {
        super( context );
    }
    
    //~ Methods ...............................................................
    
    public int getPriority()
    {
        return 1;
    }
    
    public float getUpdateInterval()
    {
        return 0.1f;
    }
    
    /**
     * Creates the display, configuration, sound and time subsystems.
     */
    public void build()
    {
        displaySettings = new NebulaManager( getContext() );

        // create a preferences access
        properties = new ConfigManager( getContext() );

        properties
                .register
                ( "sound", "sound", SoundOptionsDialog.optionKeys, true );

        properties
                .register
                ( "graphic", "graphic", GraphicsOptionsDialog.OPTION_KEYS,
                  true );
        
        
        // virer ça completement ou faire un controle complet sur les settings ?
        final ExProperties          graphicProps    = properties.getProperties( "graphic" );

        if ( GameConfig.getBoolean( ConfigKeys.P_FULL_SCREEN_SET_BOOL ) )
        {
            graphicProps    .setBoolean( "full_screen",
                          GameConfig.getBoolean( ConfigKeys.P_FULL_SCREEN_BOOL ) );
            
            properties.save( "graphic" );
        }
        
        Resolution videoMode        = new Resolution();
        videoMode   .parseResolution( graphicProps.getProperty( "video_mode" ) );

        // flag to trigger video mode save properties
        boolean changed     = false;
        
        if ( GameConfig.getBoolean( ConfigKeys.P_RESOLUTION_SET_BOOL ) )
        {
            final int w    =
                    GameConfig.getInt( ConfigKeys.P_FULL_SCREEN_WIDTH_INT );

            final int h    =
                    GameConfig.getInt( ConfigKeys.P_FULL_SCREEN_HEIGHT_INT );
            
            videoMode    = new Resolution( w, h, videoMode.getBits() );
            changed = true;
        }
        
        if ( GameConfig.getBoolean( ConfigKeys.P_DEPTH_SET_BOOL ) )
        {
            final int bits    =
                    GameConfig.getInt( ConfigKeys.P_FULL_SCREEN_DEPTH_INT );
            
            videoMode    =
                new Resolution( videoMode.getWidth(), videoMode.getHeight(), bits );
            changed = true;
        }
        
        if ( changed )
        {
            graphicProps.setProperty( "video_mode", videoMode.toString() );
            properties          .save( "graphic" );
        }
        
        final boolean fullscreen     = graphicProps  .getBoolean( "full_screen" );
        
        displaySettings.openDisplay( fullscreen, videoMode.getWidth(),
                              videoMode.getHeight(), videoMode.getBits() );

        displaySettings.computeLod( graphicProps.getFloat( "particle_detail" ) );
        
        final SafeFileSystem globalContext= getContext()   .getServices();
        
        final ModuleManager manager       =
                ( ModuleManager )globalContext
                .getNodeValue( "/elmeno/manager/module_manager" );
        
        // the module manager listens to the display
        displaySettings.setListener( manager );
        
        final ExProperties          soundProps      = properties.getProperties( "sound" );
        
        soundManager = new SoundManager( getContext(),
                                         soundProps.getInt( "channel_config" ) );
        
        soundManager.setAmbientVolume
            ( ( soundProps.getBoolean( "sound_onoff" ) ) ?
              soundProps.getFloat( "sond_volume" ) : 0f );
        
        soundManager.setMusicVolume
            ( ( soundProps.getBoolean( "music_onoff" ) ) ?
              soundProps.getFloat( "music_volume" ) : 0f );

        // initialise the time server
        final NKernelServer kernelServer= ( NKernelServer )globalContext
                .getNodeValue( "/sys/nebula/kernel" );

        timeSource = new FrameTimer( kernelServer );
        globalContext.createNode( "/sys/servers/time", timeSource );
        
        modeSwitcher     = new FrameRateMonitor( getContext() );
        modeSwitcher.addTimer( RENDERING_MODE );
        modeSwitcher.addTimer( NON_RENDERING_MODE );

        displaySettings.initTimers();
    }
    
    private boolean firstFrame = true;
    
    /**
     * Ticks the time server, renders the current frame and reports the
     * rendering and non-rendering timings.
     */
    public void update()
    {
        timeSource.tick();

        modeSwitcher .stopTimer ( NON_RENDERING_MODE );
        modeSwitcher .startTimer( RENDERING_MODE     );

        // render the current frame
        if ( !displaySettings.renderFrame( paused ) )
        {
            // if we couldn't render the frame, show the release screen
            showOptions();
        }

        modeSwitcher .stopTimer ( RENDERING_MODE     );
        modeSwitcher .startTimer( NON_RENDERING_MODE );

        modeSwitcher .report();

        if ( firstFrame  )
        {
            firstFrame = false;

            attach();
        }
    }
    
    /**
     * Releases the subsystems created in init().
     */
    public void cleanup()
    {
        modeSwitcher.activate();
        
        // destroy sound system
        soundManager.dispose();

        // release the listener
        displaySettings       .setListener( ( CellListener )null );
        // close the 3D display
        displaySettings       .close();
        // release configuration manager
        properties     .shutdown();
        
        getContext()     .getServices()
            .deleteNode( "/sys/servers/time", true, true );
    }

    public void releaseModule()
    {
        detach();
    }
    
    /**
     * Changes the state of the display output to/from windowed/fullscreen.
     */
    public void toggleRenderMode()
    {
        if ( displaySettings.isFullscreen() )
        {
            displaySettings.setDisplayMode( false, displaySettings.getDisplayMode() );
        }
        else if ( !displaySettings.isFullscreen() )
        {
            displaySettings.setDisplayMode( true, displaySettings.getDisplayMode() );
        }
    }
    
    public void applyVideoMode( Resolution res )
    {
        // if necessary adjust the screen resolution
        if ( !res.equals( displaySettings.getDisplayMode() ) )
        {
            displaySettings.setDisplayMode(
                    displaySettings.isFullscreen(),
                    res );
        }
    }
    
    /**
     * Shows the release screen.
     */
    public void showOptions()
    {
        enqueue( new ReleaseScreen( getContext() ) );
    }
    
    public void togglePaused()
    {
        paused = !paused;
        
    }

    /**
     * Turns the frame rate monitor on or off.
     */
    public void toggleNonRendering()
    {
        modeSwitcher.setEnabled
            (
                    ! modeSwitcher.isEnabled () );
    }
}
