/*
 * Marker interface that declares no methods; implementing it only adds the SceneTag type.
 */
package unnamed;

public interface SceneTag {
	
}
