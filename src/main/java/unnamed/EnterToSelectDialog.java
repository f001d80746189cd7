/*
 * HUD panel that shows a text and remembers a target name and a navigator. While it is paused it
 * listens on container slot 6, and when that value turns true it asks the navigator to enter the
 * target with the "default" entry. Unpausing removes the listener.
 */
package unnamed;

public class EnterToSelectDialog extends HudPanel
{
    public static final String DEFAULT = "default";

    public EnterToSelectDialog (VfsManager screen, String name, int position, String target, String text, EntryListener navigator)
    {
        super (screen, name, position, false);

        setText (text);

        m_target = target;
        m_navigator = navigator;
    }

    /**
     * Returns the fixed hint key held in m_exitHint, not the text given to the constructor.
     */
    public String getTitle()
    {
        return m_exitHint;
    }

    public String getTarget()
    {
        return m_target;
    }

    public void setPaused (boolean paused)
    {
        super.setPaused(paused);

        // Only the true-value change triggers navigation. A false value from slot 6 is ignored.
        if (paused)
        {
            addToContainer(6, new BooleanListener()
            {
                public void onChanged(boolean value)
                {
                    if (value)
                        m_navigator.onEntry (m_target, DEFAULT);
                }
            });
        }
        else
        {
            // The listener is removed from the same slot 6 that pausing filled, so it is active
            // only while paused.
            removeFromContainer(6);
        }
    }

    protected String m_target;

    protected EntryListener m_navigator;

    private String m_exitHint = "lg_astro_dialog_entertoselect";
}
