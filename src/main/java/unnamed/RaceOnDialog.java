package unnamed;

/**
 * <code>RaceOnDialog</code> shows the race-on texts and closes once its listener reports <code>true</code>.
 */
public class RaceOnDialog extends ListHost
{
	public static final int TEXT_WIDTH = 600;

	public RaceOnDialog( VfsManager context )
	{
		super( context, "race_on", "lg_astro_raceon_title", null, TEXT_WIDTH, 0 );
	}

	public void onUpdate()
	{
		super.onUpdate();

		content.setLayout( new AlignmentLayout( 0, 5, 5, 2 ) );

		// add intro text
		addText( "lg_astro_raceon_text1", false );
		addText( "lg_astro_raceon_text2", false );
		addText( "lg_astro_raceon_text3", false );
		addText( "lg_astro_raceon_presskey", true );

		// close the dialog once the listener reports true
		addGlobalHandler( new BooleanListener()
		{
		    private final RaceOnDialog dialog;


		    public void onChanged( boolean value )
		    {
				if( value )
				{
					// stop listening
					dialog.removeGlobalHandler( this );

					// go back to the game
					dialog.setVisible( false );
				}
		    }

		    {
		        dialog = ( RaceOnDialog )RaceOnDialog.this;
		    }
		} );

		// start hidden
		setVisible( false );
	}

	private void addText( String message, boolean highlight )
	{
		// retrieve the text
		String text = Language.translate( message );

		// split the text out in multilines
		String[] split = TextWrapper.wrapText( getApplication(), 0, text, TEXT_WIDTH,
										  		"arialbi", 16.0f );

		// allocate as many text entries as necessary
		for( int i = 0; i < split.length; i++ )
		{
			// create the popup message
			TextBubble subText = new TextBubble( getApplication(), "arialbi", "hud1" );

			// add the input entry to the current menu.
			if( highlight )
			{
				content.addComponentAt( subText, 2 );
			}
			else
			{
				content.addComponent( subText );
			}

			subText.setFontHeight( 16.0f );

			subText.setText( split[i] );

			if( highlight )
			{
				subText.setColor( 0.972549f, 0.63529414f, 0.33333334f );
			}
		}

		Widget spacer = new ForwardingComponent( getApplication() );

		// space a little between paragraphs
		content.addComponent( spacer );

		spacer.setHeightRelative( 16.0f );
	}
}
