/*
 * Callback interface with one method that receives two int values when dimensions change.
 */
package unnamed;

public interface DimensionsListener {

    public abstract void onDimensionsChanged(int i, int j);
}
