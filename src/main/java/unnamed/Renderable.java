/*
 * Empty interface with no methods; types can implement it as a marker.
 */
package unnamed;

public interface Renderable {
	
}
