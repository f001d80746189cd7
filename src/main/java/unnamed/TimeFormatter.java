package unnamed;

/**
 * Class <code>TimeFormatter</code> is a utility class to format times.
 */
public class TimeFormatter {

   /**
    * Formats time as MM' SS" DD (minutes, seconds, hundredths), with the optional prefix.
    *
    * @param timeInSeconds the time in seconds.
    * @param prefix the heading label charater, or <code>'\0'</code> for none.
    * @return Returns the formatted time value.
    */
   public static String formatTime( double timeInSeconds , char prefix ) {
      StringBuffer sb = new StringBuffer();

      if ( prefix != '\0' ) {

         sb.append( prefix );
      }

      int mins = (int) ( timeInSeconds / 60 );
      int secs = ( (int) timeInSeconds ) % 60;
      int frac = ( (int) ( timeInSeconds * 100 ) ) % 100;

      if ( mins < 10 ) {
         sb.append( '0' );
      }
      sb.append( mins );
      sb.append( '\'' );
      sb.append( ' ' );
      if ( secs < 10 ) {
         sb.append( '0' );
      }
      sb.append( secs );
      sb.append( '"' );
      sb.append( ' ' );
      if ( frac < 10 ) {
         sb.append( '0' );
      }
      sb.append( frac );

      return sb.toString();
   }
}
