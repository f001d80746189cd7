/*
 * Interface for something that can be shown, hidden and given a text label.
 */
package unnamed;

public interface Lifecycle3 {
	
    public void show();
    
    public void hide();
    
    
    public void setLabel(String label);
}
