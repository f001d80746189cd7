/*
 * Lays out the widgets in the inherited entries list as one row or column inside a box of width w
 * and height h. setPosition measures the run (summed along the stacking axis, largest across it),
 * grows the box to fit, then shifts the whole run by the main-axis alignment and each widget by
 * its cross-axis alignment. A widget whose user data is an Integer uses that value instead of the
 * layout's default cross-axis mode.
 */
package unnamed;

public class AlignmentLayout extends AbstractLayout
{
    public final static int  ALIGN_AUTO             = 0;
    public final static int  ALIGN_FILL             = 1;
    public final static int  ALIGN_CENTER           = 2; // same constante for verticalAlignment and horizontalAlignment
    public final static int  ALIGN_VERTICAL_START   = 3;
    public final static int  ALIGN_VERTICAL_END     = 4;
    public final static int  ALIGN_HORIZONTAL_START = 5;
    public final static int  ALIGN_HORIZONTAL_END   = 6;

    
    /**
     * aDirection 1 stacks widgets horizontally and 0 vertically; of aHorizAlignment and
     * aVertAlignment, only the one for the stacking axis is ever read.
     */
    public AlignmentLayout( int aDirection ,             // modeAlignment 
			    int aSubModeAlignment ,     // subModeAlignment 
			    int aHorizAlignment , 
			    int aVertAlignment )
    {
	super();

	this.direction           = aDirection;

	this.submodeAlignment   = aSubModeAlignment;
	this.horizontalAlignment = aHorizAlignment;
	this.verticalAlignment   = aVertAlignment;
    }


    public void setPosition(float w, float h)
    {
	// determination des dimensions globales des widgets
	float widthGlobal  = 0;
	float heightGlobal = 0;

	// Horizontal runs add widths and keep the tallest height; any other direction adds heights and
	// keeps the widest width.
	for( int n = 0 ; n < this.entries.size() ; n++ )
	{
	    Widget lWidget = (Widget)this.entries.get( n );
	    if ( this.direction == 1 ) // horizontal
	    {
		widthGlobal += lWidget.getWidth();
		if ( lWidget.getHeight() > heightGlobal ) heightGlobal = lWidget.getHeight(); 
	    }
	    else
	    {
		heightGlobal += lWidget.getHeight();
		if ( lWidget.getWidth() > widthGlobal )  widthGlobal = lWidget.getWidth(); 
	    }
	}

	// Growing the box to the content keeps every alignment offset below non-negative.
	if ( w < widthGlobal )
	{
	    w = widthGlobal;
	}
	if ( h < heightGlobal )
	{
	    h = heightGlobal;
	}

	float offsetH = 0;
	float offsetV = 0;

	// Example: widths 10 and 20 in a box of width 50 with ALIGN_CENTER give offsetH = (50 - 30) /
	// 2 = 10.
	if( this.direction == 1 ) // horizontal
	{
	    switch( this.horizontalAlignment )
	    {
		case ALIGN_CENTER:
                                      offsetH = ( w - widthGlobal ) / 2; 
				      break;

		case ALIGN_HORIZONTAL_START:
                                      offsetH = 0; 
				      break;

		case ALIGN_HORIZONTAL_END:
                                      offsetH = w - widthGlobal; 
				      break;

		default:
				      assert false : "Bad modeH alignment"; 
	    }
	}	

	// Only direction 0 gets a vertical main-axis offset; other non-horizontal values leave offsetV
	// at 0.
	if( this.direction == 0 ) // vertical
	{
	    switch( this.verticalAlignment )
	    {
		case ALIGN_CENTER:
                                      offsetV = ( h - heightGlobal ) / 2; 
				      break;

		case ALIGN_VERTICAL_START:
				      offsetV = 0; 
				      break;

		case ALIGN_VERTICAL_END:
                                      offsetV = h - heightGlobal; 
				      break;

		default:
				      assert false : "Bad modeV alignment"; 
	    }
	}	

	// Along the stacking axis these accumulate earlier widgets' sizes; across it they are
	// overwritten for each widget by its cross-axis alignment.
	float offsetInAlignmentH = 0;
	float offsetInAlignmentV = 0;

	for( int n = 0 ; n < this.entries.size() ; n++ )
	{
	    float deltaOffsetH = 0;
	    float deltaOffsetV = 0;

	    Widget lWidget = (Widget)this.entries.get( n );

	    int sAlignment = this.submodeAlignment;

	    if ( lWidget.getUserData() instanceof Integer )
	    {
		sAlignment = ((Integer)lWidget.getUserData()).intValue();
	    }
	
	    if ( this.direction == 1 ) // horizontal
	    {
		deltaOffsetH += lWidget.getWidth();

		// Continuing the example, heights 5 and 8 with h grown to 8 and ALIGN_CENTER place the
		// first widget at (10, 1.5) and the second at (20, 0).
		switch( sAlignment )
		{
		    case ALIGN_CENTER:
			        offsetInAlignmentV = ( h - lWidget.getHeight() ) / 2; 
				break;

		    case ALIGN_VERTICAL_END:
			        offsetInAlignmentV = h - lWidget.getHeight(); 
				break;

		    case ALIGN_VERTICAL_START:
                                offsetInAlignmentV = 0.0f;
		    		break;

		    default:
				assert false : "Bad submode alignment"; 
		}

	    }
	    else // vertical
	    {
		deltaOffsetV += lWidget.getHeight();

		switch( sAlignment )
		{
		    case ALIGN_CENTER:
                                offsetInAlignmentH = ( w - lWidget.getWidth() ) / 2; 
				break;

		    case ALIGN_HORIZONTAL_START:
                                offsetInAlignmentH = 0.0f;
		    		break;

		    case ALIGN_HORIZONTAL_END:
                                offsetInAlignmentH = w - lWidget.getWidth(); 
				break;

		    default:
				assert false : "Bad modeH alignment"; 
		}

	    }


	    lWidget.setOffsetX( offsetH + offsetInAlignmentH );
	    lWidget.setOffsetY( offsetV + offsetInAlignmentV );

	    // Advancing only after the offsets are written makes each widget start where the previous
	    // one ended.
	    offsetInAlignmentH += deltaOffsetH;
	    offsetInAlignmentV += deltaOffsetV;

	}

    }


    private int direction;
    private int submodeAlignment;
    private int horizontalAlignment;
    private int verticalAlignment;
}
