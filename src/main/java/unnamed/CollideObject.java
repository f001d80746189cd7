package unnamed;

import elmeno.role.PropertySupplier;
import elmeno.role.Role;
import elmeno.role.application.Destructor;

/**
 * A collide object that wraps a transformation and damages model.
 * This class can be extended.
 */
public class CollideObject extends TransformActor {

	/**
	 * Creates a new <code>CollideObject</code>.
	 *
	 * @param properties the properties holder.
	 * @param path the object node path.
	 * @param nodeInfoPath the node info node path.
	 * @param usePhysics is physics enabled.
	 */
	public CollideObject(VfsManager context, PropertySupplier properties, String path, String nodeInfoPath, boolean usePhysics) {
		super(context, properties, path, nodeInfoPath, usePhysics);
		
		Role destructible = null;
		Destructor destructor = null;
		
		if(properties.hasProperty(DamageModel.class)) { // gets the damage model state.
            DamageModel damageModel = (DamageModel)properties.getProperty(DamageModel.class);
			destructible = damageModel.getDestructible();
		} else if(properties.hasProperty(SimpleCollisionProperty.class)) {
            SimpleCollisionProperty collisionModel = (SimpleCollisionProperty)properties.getProperty(SimpleCollisionProperty.class);
			destructible = collisionModel.getDestructible();
		}
		
		if(properties.hasProperty(SurfaceProperty.class)) // gets the destructor model state.
			destructor = ((SurfaceProperty)properties.getProperty(SurfaceProperty.class)).getDestructor();
		
		assert(destructible != null || destructor != null) : "CollideObject: destructor and destructible can't be all null."; // one of them mustn't be null.
		
		setSecondaryRole(destructible); // sets the destructible state.
		setPrimaryRole(destructor); // sets the destructor state.
	}
}
