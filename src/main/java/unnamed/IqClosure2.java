/*
 * Builds a title panel and a body panel and adds both to the given parent, title first. They are
 * kept with an item list, a node and a viewport in public fields.
 */
package unnamed;

import java.util.ArrayList;

public class IqClosure2
{

    // construction
    public IqClosure2( GameModule widget, ComponentContainer parent)
    {
        // create title panel
        titlePanel = new ComponentContainer(widget.getContext());
        titlePanel.setLayout(new AlignmentLayout(0, 5, 5, 2));
        parent.addComponent( (Widget) titlePanel );
        titlePanel.setWidthRelative( 720.0f );
        titlePanel.setHeightRelative( 600.0f );
        // The title panel gets a fixed height of 40 on top of its relative size, while the body
        // panel keeps only relative sizes.
        titlePanel.setHeightFixed(40.0f);

        // create body panel
        bodyPanel = new ComponentContainer(widget.getContext());
        bodyPanel.setLayout( new NullPositionListener());
        parent.addComponent( (Widget) bodyPanel );
        bodyPanel.setWidthRelative( 800.0f );
        bodyPanel.setHeightRelative( 600.0f );
    }

    // members
    public ComponentContainer titlePanel;
    public ComponentContainer bodyPanel;
    public ArrayList items = new ArrayList();
    public NodeBase node;
    public ViewportRect viewport;
}
