/*
 * Sets up the audio server under the kernel and configures five named sound clusters from static
 * channel specs. The constructor registers the manager in the service registry at a fixed path,
 * creates and opens the audio server, and on success adds one cluster per channel. Buffer sizes
 * come from the chosen row of clusterBufferSizes. If opening fails it logs the error, turns sound
 * off in the game config and marks itself disabled, after which the setters return early. Volume
 * setters apply a scaled volume to the music cluster or the four ambient ones. dispose closes
 * audio, releases the server and removes the registry entry.
 */
package unnamed;

import bugtracker.BugTracker;

import n4java.NDSoundServer2;
import n4java.NKernelServer;

/**
 * Wraps nebula's sound API, using a combination of
 * sound clusters and conventions
 */
public class SoundManager
{

    // ************************************************************************* //
    //                                                                           //
    // Members                                                                   //
    //                                                                           //
    // ************************************************************************* //

    // associated VFS
    private VfsManager context;

    // sound server as recieved from VFS
    private SafeFileSystem registry;
    /**
     * The server is created even when opening audio fails, which is why dispose releases it
     * whether or not sound is disabled.
     */
    private NDSoundServer2 soundServer;

    // current buffer preset
    private int preset;

    // misc
    private boolean disabled;
    /**
     * Floor for scaled volumes: a user volume of 0 maps to 0.6 and 1 maps to 1.0.
     */
    private static float baseVolume = 0.6f;

    // ************************************************************************* //
    //                                                                           //
    // Static
    //                                                                           //
    // ************************************************************************* //

    // cluster buffer sizes
    private final static int[][] clusterBufferSizes =
        {
            {
                    2, 3, 3, 2, 4
            },
        {
                2, 3, 2, 4, 16
        },
        {
                2, 3, 2, 4, 48
        }
        };

    // predefined channels
    private final static ChannelSpec musicChannel = new ChannelSpec()
    {
        {
            name = "music";
            stereo = true;
            threeD = false;
        }
    };

    private final static ChannelSpec ambientChannel = new ChannelSpec()
    {
        {
            name = "ambient";
            stereo = true;
            threeD = false;
        }
    };

    private final static ChannelSpec ambientMonoChannel = new ChannelSpec()
    {
        {
            name = "ambient_mono";
            stereo = false;
            threeD = false;
        }
    };

    private final static ChannelSpec cockpitChannel = new ChannelSpec()
    {
        {
            name = "cockpit";
            stereo = false;
            threeD = false;
        }
    };

    private final static ChannelSpec externChannel = new ChannelSpec()
    {
        {
            // Extern is the only channel spec with threeD set.
            name = "extern";
            stereo = false;
            threeD = true;
        }
    };

    // all channels
    private final static ChannelSpec[] allChannels = new ChannelSpec[] {
            musicChannel,
            ambientChannel,
            ambientMonoChannel,
            cockpitChannel,
            externChannel };

    // "ambient" channels
    private final static ChannelSpec[] ambientChannels = new ChannelSpec[] {
            ambientChannel,
            ambientMonoChannel,
            cockpitChannel,
            externChannel };

    // "music" channels
    private final static ChannelSpec[] musicChannels = new ChannelSpec[] {
            musicChannel };

    // predefined buffer sizes
    private final static int[] bufferSizes = { 16 , 32, 64 };

    /**
     * Returns the entry of bufferSizes at preset, valid for 0 to 2; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public final static int bufferSize(int preset)
    {
        return bufferSizes[ preset ];
    }

    /**
     * Number of presets; the options dialog builds one list entry per preset from it.
     */
    public final static int bufferCount()
    {
        return bufferSizes.length;
    }

    // ************************************************************************* //
    //                                                                           //
    // Constrution                                                                 //
    //                                                                           //
    // ************************************************************************* //

    public SoundManager(VfsManager context, int preset)
    {
        // associate VFS
        this.context = context;

        // lookup registry
        registry = context.getServices();

        // add ourselvers to the registry
        registry.createNode( "/elmeno/manager/nebula_sound_manager", this );

        // Mount sound module
        soundServer = NDSoundServer2.cast( ( (NKernelServer) registry.getNodeValue("/sys/nebula/kernel")).newNRoot("ndsoundserver2", "/sys/servers/audio"));

        // did we succeed ?
        if (!soundServer.openAudio())
        {
            // Logs the server's last error and switches sound off in the game config. The early
            // return skips cluster setup and leaves preset at its default 0.
            BugTracker.logEvent("nebula_sound_module", null, "no_sound_device", null, null, null, soundServer.getLastError());
            GameConfig.setBoolean(ConfigKeys.P_SOUND_ACTIVE_BOOL, false);
            // Each public setter checks this flag first and returns early when it is set.
            disabled = true;
            return;
        }

        // build clusters
        int[] bufferSizes = clusterBufferSizes[ preset ];
        // Row preset of clusterBufferSizes gives one buffer size per channel, in allChannels
        // order. With preset 1, music gets 2, ambient 3, ambient_mono 2, cockpit 4 and extern 16.
        // A failed addCluster is logged and the loop moves on to the next channel. preset must be
        // 0 to 2, or the row lookup throws.
        for (int i=0; i< allChannels.length; i++)
            if (!soundServer.addCluster( allChannels[i].name, bufferSizes[ i ], allChannels[ i ].stereo, allChannels[ i ].threeD))
                BugTracker.logEvent("nebula_sound_module", null, "add_cluster_failed", null, null, null,
                        "name: " + allChannels[i].name + " buf: " + bufferSizes[ i ] +
                        " stereo: " + allChannels[i].stereo + " 3d: " + allChannels[i].threeD);

        // initialize other members
        this.preset = preset;
    }

    // ************************************************************************* //
    //                                                                           //
    // Public                                                                    //
    //                                                                           //
    // ************************************************************************* //

    // change buffer preset
    public void changePreset(int preset)
    {
        // cannot do if we dont have a sound server...
        if (disabled)
            return;

        // change all clusters
        int[] bufferSizes = clusterBufferSizes[ preset ];
        // Same row-to-channel mapping as the constructor, but through changeCluster. preset is
        // stored even if some clusters failed to change.
        for (int i=0; i< allChannels.length; i++)
            if (!soundServer.changeCluster( allChannels[i].name, bufferSizes[ i ], allChannels[ i ].stereo, allChannels[ i ].threeD))
                BugTracker.logEvent("nebula_sound_module", null, "change_cluster_failed", null, null, null,
                        "name: " + allChannels[i].name + " buf: " + bufferSizes[ i ] +
                        " stereo: " + allChannels[i].stereo + " 3d: " + allChannels[i].threeD);

        // remember
        this.preset = preset;

    }

    // change overall volume for music
    public void setMusicVolume(float volume)
    {
        // cannot do if we dont have a sound server...
        if (disabled)
            return;

        // set volume
        for(int i = 0; i < musicChannels.length; i++)
            soundServer.setClusterVolume(musicChannels[i].name, scaleVolume( volume ));
    }

    // change overall volume for ambient sound
    public void setAmbientVolume(float volume)
    {
        // cannot do if we dont have a sound server...
        if (disabled)
            return;

        // set volume
        for (int i=0; i< ambientChannels.length; i++)
            soundServer.setClusterVolume( ambientChannels[i].name, scaleVolume( volume ));
    }

    // enable/disable sound system
    public void setSoundEnabled(boolean enabled)
    {
        // cannot do if we dont have a sound server...
        if (disabled)
            return;

        // set enabled
        soundServer.setEnabled(enabled);
    }

    // get current buffer preset
    public int getPreset()
    {
        return preset;
    }

    // dispose
    public void dispose()
    {
        // closeAudio runs only when openAudio succeeded, but the server reference is released and
        // the registry node is removed in both cases.
        if (!disabled)
            soundServer.closeAudio();
        soundServer.releaseRef();
        soundServer = null;
        registry.deleteNode( "/elmeno/manager/nebula_sound_manager", true, true);
    }

    // ************************************************************************* //
    //                                                                           //
    // Private                                                                   //
    //                                                                           //
    // ************************************************************************* //

    // scale users setting to something that is not annoyingly low
    private float scaleVolume(float volume)
    {
        // Linear map from 0..1 onto 0.6..1: for example, 0.5 gives 0.6 + 0.4 * 0.5 = 0.8. Inputs
        // outside 0..1 are not clamped.
        return baseVolume + (1 - baseVolume)*volume;
    }

}
