package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.ArrayList;

/**
 * Reads a loop file: the number of loops, the region of each loop and the
 * regions linking each pair of loops.
 */
public class LoopParser
{
    //~ Static/instance variables .............................................
    
    private static final String SEPARATOR   = ";";
    private static final String LOOP_PREFIX = "loop";
    private static final String LOOP_NUMBER_KEY = "loop_number";
    
    private StreamInfoRegistry          symbolTable;
    private StreamTokenizer     tokenizer;
    
    private String              fileName;
    
    //~ Methods ...............................................................
    
    public SectorGrid parse( VfsManager context, String fileName,
            StreamInfoRegistry symbolTable )
    {
        this.symbolTable= symbolTable;
        this.fileName   = fileName;
        
        final InputStream inputStream   = DataArchive.openStream( context, fileName );
        
        SectorGrid sectorGrid          = null;
        
        try
        {
            final BufferedReader    reader  = new BufferedReader(
                    new InputStreamReader( inputStream ) );
            
            tokenizer = new StreamTokenizer( reader );
            tokenizer.wordChars( '_', '_' );
            tokenizer.slashSlashComments( true );
            tokenizer.slashStarComments( true );
            
            sectorGrid = parseLoops();
            
            reader.close();
        }
        catch ( IOException e )
        {
            assert false : "IO error while reading '" + fileName + "' : " + e;
        }
        
        return sectorGrid;
    }
    
    private void error( String message )
    {
        assert false : "RCH parser: file '" + fileName + "' line " + tokenizer.lineno() + ": " + message;
    }
    
    /**
     * Reads the next token
     *
     * @return the String corresponding to the token read.
     * @throws IOException if reading fails
     */
    private String readToken() throws IOException
    {
        tokenizer   .nextToken();
        
        if ( tokenizer.ttype == tokenizer.TT_WORD
             ||
                tokenizer.ttype == '"' )
            return tokenizer.sval;
        
        if ( tokenizer.ttype == tokenizer.TT_NUMBER )
        {
            error( "Unexpected number " + tokenizer.nval );
            return null;
        }
        
        return Character.toString( ( char )tokenizer.ttype );
    }
    
    /**
     * Reads the next token as a number.
     *
     * @return the int corresponding to the next token interpreted as a number.
     * @throws IOException if reading fails
     */
    private int readNumber() throws IOException
    {
        tokenizer   .nextToken();
        
        if ( tokenizer.ttype == tokenizer.TT_NUMBER )
            return ( int )tokenizer.nval;
        
        error( "Not a number token." );
        return 0;
    }
    
    /**
     * To parse a specific token
     *
     * @param specificToken
     * @throws IOException if reading fails
     */
    private void expectToken( String specificToken ) throws IOException
    {
        final String token = readToken();
        
        if ( ! token.equals( specificToken ) )
        {
            error( "Bad token: '" + token + "' should be '"
                   + specificToken + "'" );
        }
    }
    
    /**
     * To parse a specific character
     *
     * @param specificChar
     * @throws IOException if reading fails
     */
    private void expectChar( char specificChar ) throws IOException
    {
        tokenizer   .nextToken();
        
        if ( tokenizer.ttype != specificChar )
        {
            error( "Bad token, expecting character '" + specificChar + "'" );
        }
    }
    
    /**
     * To parse a specific number
     *
     * @param specificInteger
     * @throws IOException if reading fails
     */
    private void expectNumber( int specificInteger ) throws IOException
    {
        int readNumber  = readNumber( );
        
        if ( readNumber != specificInteger )
        {
            error( "Bad token, expecting number '" + specificInteger + "'" );
        }
    }
    
    /**
     * Reads the loop count, then the region of each loop, then for each pair
     * of distinct loops the list of regions ending with the separator.
     *
     * @return the SectorGrid built from the file contents.
     * @throws IOException if reading fails
     */
    private SectorGrid parseLoops() throws IOException
    {
        final SectorGrid ccs;

        expectToken( LOOP_NUMBER_KEY );
        expectChar( '=' );
        ccs = new SectorGrid( readNumber( ) );

        for ( int i = 0; i < ccs.getSize(); i++ )
        {
            final String loopKeyFragment    = LOOP_PREFIX + ( i + 1 );
            expectToken( loopKeyFragment );
            expectChar( '=' );

            // read the region label
            final String regionLabel        = readToken();

            ccs.setLabel( i, regionLabel );

            final RegionInfo region= symbolTable.getRegion( regionLabel );

            ccs.setSector
                ( i, new IntPair( region.getIndex(), region.getIndex() + region.getLength() ) );
        }

        for ( int i = 0; i < ccs.getSize(); i++ )
            for ( int j = 0; j < ccs.getSize(); j++ )
            {
                if ( i != j )
                {
                    expectNumber( i + 1 );
                    expectChar( '-' );
                    expectChar( '>' );
                    expectNumber( j + 1 );
                    expectChar( ':' );

                    String token    = readToken();

                    final ArrayList regions= new ArrayList();

                    while ( !token.equals( SEPARATOR ) )
                    {
                        final RegionInfo region= symbolTable.getRegion( token );

                        regions.add(
                                new IntPair( region.getIndex(), region.getIndex() + region.getLength() ) );

                        token   = readToken();
                    }

                    ccs.setCell( i, j, regions );
                }
            }

        return ccs;
    }
}
