package unnamed;

import elmeno.properties.ExProperties;

/**
 * <code>GraphicsOptionsDialog</code> implements dialog used to switch between graphics options.
 */
public class GraphicsOptionsDialog extends OptionsDialogBase implements EntryListener
{
	private static final String FONT_NAME = "arialbi";
	private static final int FONT_SIZE = 16;

	// graphic configuration options
	public static final String VIDEO_MODE_KEY = "video_mode";
	public static final String FULL_SCREEN_KEY = "full_screen";
	public static final String TERRAIN_DETAIL_KEY = "terrain_detail";
	public static final String PARTICLE_DETAIL_KEY = "particle_detail";

	/** a key for each graphic setting */
	public static final String[] OPTION_KEYS = { VIDEO_MODE_KEY, FULL_SCREEN_KEY, TERRAIN_DETAIL_KEY, PARTICLE_DETAIL_KEY, };

	/** identifier for graphic properties section in config manager **/
	public static final String GRAPHIC_SECTION = "graphic";

	/** reference to the graphics manager **/
	private NebulaManager graphicsManager;

	/** the properties manager **/
	private ConfigManager persistentProperties;

	/**
	 * Builds a new <code>GraphicsOptionsDialog</code> object.
	 * @param context the VfsManager used to access the services
	 */
	public GraphicsOptionsDialog( VfsManager context )
	{
		super( context, "graphic_options", "lg_astro_graphicdlg_title", Language.translateWithString( "lg_astro_graphicdlg_selectitem", "\u0001 or \u0002" ), 90, FONT_NAME, FONT_SIZE, 150, 150, 30, 10 );

		// access the services of the level.
		SafeFileSystem fileSystem = getApplication().getServices();

		// retrieve the graphics manager used to change the graphics setting.
		graphicsManager = ( NebulaManager )fileSystem.getNodeValue( "/elmeno/manager/nebula_manager" );

		// retrieve the property manager used to save the graphics settings.
		persistentProperties = ( ConfigManager )fileSystem.getNodeValue( "/elmeno/manager/persistant_properties" );
	}

	/**
	 * @see unnamed.OptionsDialogBase#onUpdate()
     */
	public void onUpdate()
	{
		super.onUpdate();
	}

	/**
	 * Loads in the dialog the settings from the properties.
	 */
	public void fillRows()
	{
		ExProperties properties = persistentProperties.getProperties( GRAPHIC_SECTION );

		// retrieve values
		String videoMode = properties.getProperty( VIDEO_MODE_KEY );
		Resolution resolution = new Resolution();

		resolution.parseResolution( videoMode );

		// set the values
		selectOption( VIDEO_MODE_KEY, resolution );
		setToggleOn( FULL_SCREEN_KEY, properties.getBoolean( FULL_SCREEN_KEY ) );
		setSliderFraction( TERRAIN_DETAIL_KEY, properties.getFloat( TERRAIN_DETAIL_KEY ) );
		setSliderFraction( PARTICLE_DETAIL_KEY, properties.getFloat( PARTICLE_DETAIL_KEY ) );
	}

	/**
	 * @see unnamed.EntryListener#onEntry(java.lang.String, java.lang.String)
     */
	public void onEntry( String optionKey, String beforeValue )
	{
		if( optionKey == VIDEO_MODE_KEY || optionKey == FULL_SCREEN_KEY )
		{
			// the selected video mode has been updated

			// change the display mode according to the new resolution
			graphicsManager.setDisplayMode( isToggleOn( FULL_SCREEN_KEY ), ( Resolution )getSelectedOption( VIDEO_MODE_KEY ) );
		}
		else
		if( optionKey == TERRAIN_DETAIL_KEY )
		{
			// change the terrain detail according to the new value
			graphicsManager.setTerrainDetail( getSliderFraction( TERRAIN_DETAIL_KEY ) );
		}
		else
		if( optionKey == PARTICLE_DETAIL_KEY )
		{
			// change the particle count according to the new value
			graphicsManager.computeLod( getSliderFraction( PARTICLE_DETAIL_KEY ) );
		}

		saveSettings();
	}

	/**
	 * @see unnamed.OptionsDialogBase#createListener()
     */
	protected EntryListener createListener()
	{
		return this;
	}

	/**
	 * @see unnamed.OptionsDialogBase#buildContent()
     */
	protected void buildContent()
	{
		// binds a list of achievable video modes to the video mode entry
		addOptions( VIDEO_MODE_KEY, "lg_astro_graphicdlg_videomode", ( ( NebulaManager )getApplication().getServices().getNodeValue( "/elmeno/manager/nebula_manager" ) ).getDisplayModes() );

		// binds fullscreen mode
		addToggle( FULL_SCREEN_KEY, "lg_astro_graphicdlg_togglefullscreen" );

		// binds terrain detail option
		addSlider( TERRAIN_DETAIL_KEY, "lg_astro_graphicdlg_terraindetail", 10 );

		// binds particle detail option
		addSlider( PARTICLE_DETAIL_KEY, "lg_astro_graphicdlg_particledetail", 10 );
	}

	/**
	 * @see unnamed.OptionsDialogBase#getRowCount()
     */
	protected int getRowCount()
	{
		return OPTION_KEYS.length;
	}

	/**
	 * Applies the graphic settings to the current dialog options to the persistent
	 * properties.
	 */
	private void saveSettings()
	{
		// retrieve target property
		ExProperties properties = persistentProperties.getProperties( GRAPHIC_SECTION );

		// set the values
		properties.setProperty( VIDEO_MODE_KEY, getSelectedOption( VIDEO_MODE_KEY ).toString() );
		properties.setBoolean( FULL_SCREEN_KEY, isToggleOn( FULL_SCREEN_KEY ) );
		properties.setFloat( TERRAIN_DETAIL_KEY, getSliderFraction( TERRAIN_DETAIL_KEY ) );
		properties.setFloat( PARTICLE_DETAIL_KEY, getSliderFraction( PARTICLE_DETAIL_KEY ) );

		// save the properties
		persistentProperties.save( GRAPHIC_SECTION );
	}
}
