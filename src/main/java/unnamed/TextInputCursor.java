package unnamed;

import n4java.NShaderManager;
import n4java.NSpTextCursorMesh;

/**
* <code>TextInputCursor</code> represents a flashing cursor for the text entry.
*/
public class TextInputCursor extends KernelNode
{
	private NSpTextCursorMesh cursorMesh;
	private String text;

public TextInputCursor( VfsManager context, String text )
{
super( context );

this.text = text;
}

public void createContent()
{
	// create the cursor text entry
	cursorMesh = NSpTextCursorMesh.cast( kernel.newNRoot( "nsptextcursormesh", "mesh" ) );

	// define the cursor color
	cursorMesh.setColor( 255, 255, 255, 255 );

	// retrieve shader manager
	NShaderManager manager =  NShaderManager.cast( kernel.lookup( "/sys/managers/shader" ) );

	// make sure the manager could be found
	assert manager != null;

	// set the shader to the mesh
	manager.shaderInstance( "zerostage" );
}

protected void onPositionChanged()
{
	super.onPositionChanged();

	sceneNode.setPosition( getPosX(), getPosY(), 0 );
}

protected void onSizeChanged()
{
	super.onSizeChanged();

	cursorMesh.setHeight( getHeight() );
}

/**
* The cursor is as high as the font of the text it follows.
*/
public void setFontSize( float size )
{
	setHeightFixed( size );
}

/**
* Places the cursor at the given distance from the start of the text.
*/
public void setCaretPosition( float x )
{
	setOffsetX( x );
	markDirty();
}

public void onRelease()
{
}
}
