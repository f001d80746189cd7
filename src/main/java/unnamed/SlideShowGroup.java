/*
 * Panel container under the key "window_group_slide_show" that adds one SlideShowWindow, built
 * from the given context, in onCreate.
 */
package unnamed;

public class SlideShowGroup extends PanelContainer
{
    //~ Constructors ..........................................................
    
    public SlideShowGroup()
    {
        super( "window_group_slide_show" );
    }
    
    //~ Methods ...............................................................
    
    public void onCreate( VfsManager context )
    {
        addPanel( new SlideShowWindow( context ) );
    }
}
