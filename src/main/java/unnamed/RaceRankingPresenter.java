package unnamed;

import databaseitem.item.Ship;

import java.util.ArrayList;

/**
 * <code>RaceRankingPresenter</code> update the race result user interface.
 *
 */
public class RaceRankingPresenter
{
	private String raceName;
	private int totalLaps;
	private int gateCount;
	private GameItemDatabase databaseServer;
	private ArrayList listeners = new ArrayList();
	private int activeCount = 0;

	private VfsManager context;

	/**
	 * Builds a new <code>RaceRankingPresenter</code> object.
	 * @param context the VfsManager used to access the services
	 * @param raceName the name compared with the player name of each entry
	 * @param listener a listener of the race state, not registered here. {@link WindowConfigurator}.
	 */
	public RaceRankingPresenter( VfsManager context, String raceName, WindowConfigurator listener )
	{
		this.raceName = raceName;

		this.context = context;

		// retrieve total number of laps
		totalLaps = GameConfig.getInt( ConfigKeys.P_RACE_LAPS_INT );

		// retrieve total number of gates
		gateCount = GameConfig.getInt( ConfigKeys.P_GATE_NB_INT );

		// retrieve the game items database server
		databaseServer = ( GameItemDatabase )context.getServices().getNodeValue(
			"/sys/servers/databaseinfos" );
	}

	/**
	 * Adds a new listener to register to the listener list. Duplicate listener are ignored.
	 * @param listener the listener to add to the list
	 */
	public void addListener( WindowConfigurator listener )
	{
		if( !listeners.contains( listener ) )
		{
			listeners.add( listener );
		}
	}

	/**
	 * Updates the full list in the order they should be presented.
	 * @param topEntries the entries to update
	 * @param ranking the corresponding race ranking entries
	 */
	public void update( ArrayList topEntries, ArrayList ranking )
	{
		// the rank and ranking should be the same size
		assert topEntries.size() == ranking.size();

		// check if the active count has been altered
		while( topEntries.size() < activeCount )
		{
			activeCount--;

			// hide an entry
			for( int i = 0; i < listeners.size(); i++ )
			{
				( ( WindowConfigurator )listeners.get( i ) ).hide();
			}
		}

		while( topEntries.size() > activeCount )
		{
			activeCount++;

			// show an entry
			for( int i = 0; i < listeners.size(); i++ )
			{
				( ( WindowConfigurator )listeners.get( i ) ).show();
			}
		}

		// update each entry
		for( int i = 0; i < topEntries.size(); i++ )
		{
			notifyRaceEntry( i, ( RankingEntry )topEntries.get( i ) );
		}

		// update user control entry.
		for( int i = 0; i < ranking.size(); i++ )
		{
			notifyEntryUpdate( i, ( RankingEntry )ranking.get( i ) );
		}
	}

	/** removes the content of the window. **/
	public void clear()
	{
		// hide all entries
		while( activeCount > 0 )
		{
			--activeCount;

			for( int i = 0; i < listeners.size(); i++ )
			{
				( ( WindowConfigurator )listeners.get( i ) ).hide();
			}
		}
	}

	private void notifyRaceEntry( int rank, RankingEntry entry )
	{
		int lap;
		int gate;

		// check if the player has been eliminated
		if( entry.gateNumber < 0 )
		{
			// don't print these numbers
			lap = -1;
			gate = -1;
		}
		else
		{
			// convert the gate number to lap and gate counts
			lap = ( entry.gateNumber / gateCount ) + 1;
			gate = ( entry.gateNumber % gateCount ) + 1;
		}

		// check if the entry belongs to the user
		boolean isUser = entry.playerName.equals( raceName );

		String shipName = null;
		Ship shipInfos = databaseServer.getGameItems().findShipById( entry.shipId );

		if( shipInfos == null )
		{
			// use the ship id as name
			shipName = String.valueOf( String.valueOf( new StringBuffer( "[" ).append( entry.shipId ).append( "]" ) ) );
		}
		else
		{
			shipName = shipInfos.getShipName();
		}

		String specialNotice = null;

		if( entry.absoluteRecord )
		{
			specialNotice = Language.translate( "lg_astro_racedlg_absrecord" );
		}
		else if( entry.shipRecord )
		{
			specialNotice = Language.translateWithString( "lg_astro_racedlg_shiprecord", shipName );
		}
		else if( entry.promotion > 0 )
		{
			// player has jumped one or more spots
			specialNotice = Language.translate( "lg_astro_racedlg_promotion" );
		}

		String levelName = databaseServer.getGameItems().getLevelName( entry.levelId );

		// notify listeners
		for( int i = 0; i < listeners.size(); i++ )
		{
			( ( WindowConfigurator )listeners.get( i ) ).configureWindow( rank,
				isUser,
				rank + 1,
				lap,
				totalLaps,
				gate,
				gateCount,
				entry.playerName,
				levelName,
				shipName,
				entry.totalTime,
				entry.bestLapTime,
				entry.gapTime,
				specialNotice,
				entry.status );
		}
	}

	private void notifyEntryUpdate( int rank, RankingEntry entry )
	{
		// check if the entry belongs to the user
		boolean isUser = entry.playerName.equals( raceName );

		String shipName = null;
		Ship shipInfos = databaseServer.getGameItems().findShipById( entry.shipId );

		if( shipInfos == null )
		{
			// use the ship id as name
			shipName = String.valueOf( String.valueOf( new StringBuffer( "[" ).append( entry.shipId ).append( "]" ) ) );
		}
		else
		{
			shipName = shipInfos.getShipName();
		}

		String levelName = databaseServer.getGameItems().getLevelName( entry.levelId );

		for( int i = 0; i < listeners.size(); i++ )
		{
			( ( WindowConfigurator )listeners.get( i ) ).configureControls( rank,
				isUser,
				rank + 1,
				entry.playerName,
				levelName,
				shipName,
				entry.score,
				entry.reward,
				entry.status );
		}
	}

	public static Class cachedClass;
	public static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
}
