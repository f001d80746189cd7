package unnamed;

public interface CellListener {

   /**
    * Method called when the selected cell changes.
    *
    * @param x the new X coords.
    * @param y the new Y coords.
    */
   public abstract void onCellChanged( int x , int y );

   /**
    * Method called when a new cell is selected.
    *
    * @param x the new X coords.
    * @param y the new Y coords.
    */
   public abstract void onCellSelected( int x , int y );
}
