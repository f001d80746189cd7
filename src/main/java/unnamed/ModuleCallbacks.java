package unnamed;

public interface ModuleCallbacks
{

    // reset callback
    public void onReset();

    // add module callback
    public void onAddModule( String name );

    // progress notification callback
    public void onProgress();

    // quit notification callback
    public void onQuit();

}
