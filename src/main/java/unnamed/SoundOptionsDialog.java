/*
 * Options dialog for effect sound, music and the buffer preset, wired to the SoundManager and the
 * persistent store found in the service registry. buildContent adds two toggles, two sliders and
 * one option list whose entries come from SoundManager's presets. fillRows then loads the saved
 * "sound" properties into those rows, so channelItems must already exist. Each user change arrives
 * in onEntry and is applied to the sound manager at once. saveValues follows, writing all five
 * values and forcing the store to save.
 */
package unnamed;

import elmeno.properties.ExProperties;

public class SoundOptionsDialog extends OptionsDialogBase implements EntryListener
{

    // ************************************************************************* //
    //                                                                           //
    // Equates                                                                   //
    //                                                                           //
    // ************************************************************************* //

    // dialog properties
    private static final String fontName = "arialbi";
    private static final int fontSize = 16;

    // option keys
    public static final String SOUND_ONOFF_KEY = "sound_onoff";
    /**
     * This exact string is the key under which the sound volume is read and written in the store,
     * so changing it stops previously saved values from loading.
     */
    public static final String SOUND_VOLUME_KEY = "sond_volume";

    public static final String MUSIC_ONOFF_KEY = "music_onoff";
    public static final String MUSIC_VOLUME_KEY = "music_volume";

    public static final String CHANNEL_CONFIG_KEY = "channel_config";

    // config option names
    public final static String[] optionKeys = { SOUND_ONOFF_KEY , SOUND_VOLUME_KEY , MUSIC_ONOFF_KEY, MUSIC_VOLUME_KEY, CHANNEL_CONFIG_KEY };

    // persistence key
    public static final String PERSISTENCE_KEY = "sound";

    // ************************************************************************* //
    //                                                                           //
    // Members                                                                   //
    //                                                                           //
    // ************************************************************************* //

    // sound manager
    private SoundManager soundManager;

    // persistent store
    private ConfigManager persistentStore;

    // channel options list
    private SoundOptionEntry [] channelItems;

    // ************************************************************************* //
    //                                                                           //
    // Construction                                                              //
    //                                                                           //
    // ************************************************************************* //

    // construction
    public SoundOptionsDialog( VfsManager c )
    {
        // base class
        super( c,
                "sound_options",
                "lg_astro_sounddlg_title",
                Language.translateWithString( "lg_astro_sounddlg_selectitem", "\1 or \2" ),
                91, fontName, fontSize, 150, 150, 30, 10 );

        // lookup services
        SafeFileSystem registry = getApplication().getServices();
        // Both objects are fetched from fixed registry paths. SoundManager registers itself at the
        // first path in its constructor, so it must exist before this dialog is created.
        soundManager = (SoundManager) registry.getNodeValue("/elmeno/manager/nebula_sound_manager");
        persistentStore = (ConfigManager) registry.getNodeValue("/elmeno/manager/persistant_properties");
    }


    // ************************************************************************* //
    //                                                                           //
    // OptionsDialogBase overloads
    //                                                                           //
    // ************************************************************************* //

    // load values from persistence
    public void fillRows()
    {
        // get properties
        ExProperties properties = persistentStore.getProperties( PERSISTENCE_KEY );

        // copy values
        setToggleOn( SOUND_ONOFF_KEY, properties.getBoolean( SOUND_ONOFF_KEY ));
        // Values are read with no defaults given here; what a missing key yields is left to
        // ExProperties.
        setSliderFraction( SOUND_VOLUME_KEY, properties.getFloat( SOUND_VOLUME_KEY ));
        setToggleOn( MUSIC_ONOFF_KEY, properties.getBoolean( MUSIC_ONOFF_KEY ));
        setSliderFraction( MUSIC_VOLUME_KEY, properties.getFloat( MUSIC_VOLUME_KEY ));
        // The stored integer indexes channelItems directly, so it must lie between 0 and
        // bufferCount() - 1 or the lookup throws.
        selectOption( CHANNEL_CONFIG_KEY, channelItems[ properties.getInt( CHANNEL_CONFIG_KEY )]);

    }

    // handle callbacks
    public void onEntry(String key, String value)
    {
        // did user click on sound active ?
        if (key == SOUND_ONOFF_KEY)
        {
            // Keys are matched with ==, so only these constant objects select a branch. Turning
            // effects on reapplies the current slider value, and turning them off sends volume 0.
            if (isToggleOn(SOUND_ONOFF_KEY))
                soundManager.setAmbientVolume( getSliderFraction( SOUND_VOLUME_KEY ));
            else
                soundManager.setAmbientVolume(0.0f);
        }

        // did user change sound volume ?
        else if (key == SOUND_VOLUME_KEY)
        {
            // make sure sounds are enabled
            if (!isToggleOn(SOUND_ONOFF_KEY))
                setToggleOn( SOUND_ONOFF_KEY, true );

            // do it
            soundManager.setAmbientVolume( getSliderFraction( SOUND_VOLUME_KEY ));
        }

        // did user click on music active ?
        else if (key == MUSIC_ONOFF_KEY)
        {
            // Music mirrors the effect controls: the toggle reapplies the slider or sends 0, and
            // moving the slider first switches the toggle on.
            if (isToggleOn(MUSIC_ONOFF_KEY))
                soundManager.setMusicVolume( getSliderFraction( MUSIC_VOLUME_KEY ));
            else
                soundManager.setMusicVolume(0.0f);
        }

        // did user change music volume ?
        else if (key == MUSIC_VOLUME_KEY)
        {
            // make sure music is enabled
            if (!isToggleOn(MUSIC_ONOFF_KEY))
                setToggleOn( MUSIC_ONOFF_KEY, true );

            // do it
            soundManager.setMusicVolume( getSliderFraction( MUSIC_VOLUME_KEY ));
        }

        // did user change channel config?
        else if (key == CHANNEL_CONFIG_KEY)
        {
            // The selected entry's index is the preset number given to changePreset, which picks
            // the cluster buffer row. With the third entry selected, preset 2 is applied.
            int param = ((SoundOptionEntry)getSelectedOption( CHANNEL_CONFIG_KEY ) ).index;
            soundManager.changePreset( param );
        }

        // save
        saveValues();
    }

    // get overall event dispatcher
    protected EntryListener createListener()
    {
        // we are the host
        return this;
    }

    // build dialog from members
    protected void buildContent()
    {
        // lookup nebula manager
        NebulaManager nebulaManager = (NebulaManager) getApplication().getServices().getNodeValue( "/elmeno/manager/nebula_manager" );

        // add items to dialog
        addToggle( SOUND_ONOFF_KEY, "lg_astro_sounddlg_fxsoundsactive" );
        addSlider( SOUND_VOLUME_KEY, "lg_astro_sounddlg_fxvolume", 10 );
        addToggle( MUSIC_ONOFF_KEY, "lg_astro_sounddlg_musicactive" );
        addSlider( MUSIC_VOLUME_KEY, "lg_astro_sounddlg_musicvolume", 10 );

        // build channel items
        channelItems = new SoundOptionEntry[ SoundManager.bufferCount() ];
        // One entry per SoundManager preset, with index i and label bufferSize(i). The list shows
        // 16, 32 and 64, and choosing 32 yields index 1.
        for (int i=0; i< channelItems.length; i++)
            channelItems[i] = new SoundOptionEntry( this, i, SoundManager.bufferSize(i));

        // add channels number field
        addOptions( CHANNEL_CONFIG_KEY, "lg_astro_sounddlg_channelnumber", channelItems );
    }

    // get option count
    protected int getRowCount()
    {
        // based on keys
        return optionKeys.length;
    }

    // ************************************************************************* //
    //                                                                           //
    // Private                                                                   //
    //                                                                           //
    // ************************************************************************* //

    // store current values
    private void saveValues()
    {
        // get properties
        ExProperties properties = persistentStore.getProperties( PERSISTENCE_KEY );

        // set properties
        properties.setBoolean( SOUND_ONOFF_KEY, isToggleOn( SOUND_ONOFF_KEY));
        // All five values are written on every change, not only the one that triggered onEntry.
        // The channel index comes from the selected entry, as in onEntry.
        properties.setFloat( SOUND_VOLUME_KEY, getSliderFraction( SOUND_VOLUME_KEY));
        properties.setBoolean( MUSIC_ONOFF_KEY, isToggleOn( MUSIC_ONOFF_KEY));
        properties.setFloat( MUSIC_VOLUME_KEY, getSliderFraction( MUSIC_VOLUME_KEY));
        properties.setInt( CHANNEL_CONFIG_KEY, ((SoundOptionEntry)getSelectedOption( CHANNEL_CONFIG_KEY) ).index );

        // force save
        persistentStore.save( PERSISTENCE_KEY );
    }

}
