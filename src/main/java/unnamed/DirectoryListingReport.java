package unnamed;

import bugtracker.BugTracker;

import java.io.PrintStream;
import java.util.ArrayList;

public class DirectoryListingReport implements Reportable
{
	private VfsManager context;
	private String directoryPath;
	private String name;

	public DirectoryListingReport( VfsManager context, String name, String directoryPath )
	{
		// there should be a service server
		assert context != null;

		this.context = context;

		// register itself to the bugtracker
		BugTracker.addMessageSupplier( this );

		this.directoryPath = directoryPath;
		this.name = name;
	}
	/**
	 * @see unnamed.Reportable#describe()
     */
	public String describe()
	{
		return name;
	}

	/**
	 * @see unnamed.Reportable#printTo(java.io.PrintStream)
     */
	public void printTo( PrintStream out )
	{
		SafeFileSystem services = context.getServices();

		if( services.hasNode( directoryPath ) )
		{
			// go to the specified directory
			services.gotoPath( directoryPath );

			// prints the directory path
			out.println( "Dir -> ".concat( String.valueOf( String.valueOf( directoryPath ) ) ) );

			// retrieve the children list.
			ArrayList lightArchetype = services.getChildren();

			for( int i = 0; i < lightArchetype.size(); i++ )
			{
				// retrieve the child record
				NamedNode record = ( NamedNode )lightArchetype.get( i );

				out.print( "    ".concat( String.valueOf( String.valueOf( record.getName() ) ) ) );

				// check if there is an associated object
				if( record.compute() == null )
				{
					out.println( " -> empty" );
				}
				else
				{
					out.println( String.valueOf( String.valueOf( new StringBuffer( " -> " ).append( record.compute().getClass() ).append( " : '" ).append( record.compute() ).append( "'" ) ) ) );
				}
			}
		}
	}
}
