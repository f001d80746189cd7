package unnamed;

public abstract class ViewController
{
    // ************************************************************************* //
    //                                                                           //
    // Members                                                                   //
    //                                                                           //
    // ************************************************************************* //

    // associated VFS
    private VfsManager context;

    // screen associated with this controller
    protected NamedComponent screen;

    // logical name for this view
    private String name;

    // view manager to notify when new screen becomes active
    private ViewManager viewManager;

    // ************************************************************************* //
    //                                                                           //
    // Construction                                                              //
    //                                                                           //
    // ************************************************************************* //

    // construction
    public ViewController( VfsManager context )
    {
        // remember context
        this.context = context;

        // lookup services
        viewManager = (ViewManager) getContext().getServices().getNodeValue( "/elmeno/manager/view_manager" );
    }

    // get context
    public VfsManager getContext()
    {
        return context;
    }

    // ************************************************************************* //
    //                                                                           //
    // Virtual                                                                  //
    //                                                                           //
    // ************************************************************************* //

    // init view
    public void init()
    {
    }

    // start rendering and updating
    public void start()
    {
        // start related screen
        if (screen != null)
            screen.onStart();
    }

    // update each frame
    public void update()
    {
    }

    // destruction
    public void destroy()
    {
    }

    // accessor
    public NamedComponent getScreen()
    {
        return screen;
    }

    // notify view manager of current screen
    public void showScreen()
    {
        viewManager.notifyListeners( screen );
    }

    // change current screen
    protected void setScreen( NamedComponent newScreen )
    {
        // deactivate old screen
        if (screen != null)
            screen.deactivate();

        // activate new screen
        if (newScreen != null)
            newScreen.activate();

        // remember new screen
        screen = newScreen;

        // notify news
        viewManager.notifyListeners( screen );
    }

}
