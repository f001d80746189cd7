package unnamed;

/**
 * Game module that creates the managers the scenes, the HUD and the actors
 * draw and sound through (view, graphic and sound renderers, octrees, scenes,
 * simple, 3D and ambient sounds), updates the renderers on each update and releases the
 * managers in reverse order.
 */
public class RenderManagersState extends GameModule
{
    private ViewManager viewManager;
    private GraphicManager graphicManager;
    private SoundManagerModule soundManager;
    private OctreeElementRegistry octreeElements;
    private OctreeManager octreeManager;
    private SceneManager sceneManager;
    private SoundCue soundCue;
    private Sound3DLibrary sound3DLibrary;
    private AmbientSoundManager ambientSounds;

    public RenderManagersState( VfsManager context )
    {
        super( context );
    }

    public int getPriority()
    {
        return 1;
    }

    public float getUpdateInterval()
    {
        return 0.1f;
    }

    public void build()
    {
        viewManager = new ViewManager( getContext() );
        graphicManager = new GraphicManager( getContext() );
        soundManager = new SoundManagerModule( getContext() );
        octreeElements = new OctreeElementRegistry( getContext() );
        octreeManager = new OctreeManager( getContext() );
        sceneManager = new SceneManager( getContext() );
        soundCue = new SoundCue( getContext(), "/elmeno/managers/simple_sound_cue", "data/sounds/simple.cue", EventNames.class );
        new SoundPlayer( getContext(), soundCue );
        sound3DLibrary = new Sound3DLibrary( getContext() );
        ambientSounds = new AmbientSoundManager( getContext() );
        attach();
    }

    public void update()
    {
        graphicManager.updateRenderers();
        soundManager.updateRenderers();
    }

    public void cleanup()
    {
        getContext().getServices().deleteNode( SoundPlayer.PATH, true, true );
        ambientSounds.release();
        sound3DLibrary.release();
        soundCue.release();
        sceneManager.dispose();
        octreeManager.shutdown();
        octreeElements.release();
        soundManager.destroy();
        graphicManager.destroy();
        viewManager.deactivate();
    }

    public void releaseModule()
    {
        detach();
    }
}
