package unnamed;

/**
 * Base of objects that are linked with an index.
 */
public class LapCountMessage extends ResourceHolder {

   /**
    * The record's index.
    */
   private int index;

   /**
    * Build the node.
    */
   public LapCountMessage( RaceResult2 rr , int index ) {
      super( rr );

      this.index = index;
   }

   /**
    * Returns the index.
    */
   public int getIndex() {
      return this.index;
   }
}
