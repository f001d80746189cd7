/*
 * Sends one asynchronous request named mafunc, with a float, two strings and an integer as
 * parameters, to the URL given as the first command-line argument. The test object is its own
 * response handler, so a reply is printed entry by entry as key, quoted value and the value's
 * runtime class, and a failure is printed as an error line.
 */
package solvilix.servertest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import solvilix.server.HTTPRequestException;

import unnamed.HTTPResponseHandler;
import unnamed.HttpRequester;

public class HTTPTest
    implements HTTPResponseHandler
{
    public static void main( String[] pArgs ) throws MalformedURLException
    {
        // Needs at least one argument; a string that is not a valid URL makes main throw
        // MalformedURLException.
        new HTTPTest( new URL( pArgs[0] ) );
    }


    public HTTPTest( URL pBaseUrl )
    {
        HttpRequester lRequester = new HttpRequester( pBaseUrl , true );
        Vector        lParams = new Vector();
        lParams.add( new Float( 3.5f ) );
        lParams.add( "bobo" );
        lParams.add( "je suis grand et le monde est petit" );
        lParams.add( new Integer( 5 ) );
        lRequester.requestAsync( "mafunc", lParams, this );
    }


    public void onResponse( HashMap pResponse )
    {
        printResponse( pResponse );
    }


    public void onError( HTTPRequestException pException )
    {
        System.out.println( "HTTP Request error: " + pException );
    }


    private void printResponse( HashMap pResponse )
    {
        Iterator   lIt  = pResponse.entrySet().iterator();
        Map.Entry  lME;

        while( lIt.hasNext() )
        {
            lME = (Map.Entry) lIt.next();
            System.out.println( lME.getKey() + " -> '" + lME.getValue() + "' / " + lME.getValue().getClass() );
        }
    }
}
