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

protected void updatePosition()
{
	super.updatePosition();

	sceneNode.setPosition( getX(), getY(), 0 );
}

protected void updateSize()
{
	super.updateSize();

	cursorMesh.setHeight( getHeight() );
}

public void onUpdate()
{
}
}
