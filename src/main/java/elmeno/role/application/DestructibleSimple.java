/*
 * Takes weapon hits on objects that have no hit points. Each hit becomes a CollisionData tagged as
 * a weapon hit, with this object's surface parameter, and is handed to the SimpleCollisionProperty
 * created in declareProperties; no state is kept between hits.
 */
package elmeno.role.application;

import unnamed.CollisionData;
import unnamed.CollisionTags;
import unnamed.SimpleCollisionProperty;
import unnamed.VfsManager;

import elmeno.role.ParameterManager;
import elmeno.role.Role;

import elmeno.server.maths.Vector3D;

// ============================================================================================
//
//      DestructibleSimple
//
//      Ce qu'un tir touche sans l'endommager : un objet du décor, une porte. Chaque impact
//  est annoncé par sa SimpleCollisionProperty (étincelles, poussière selon sa surface).
//
// ============================================================================================
public class DestructibleSimple extends Role
{

    public static final String SURFACE_KEY = "surface";

    public DestructibleSimple(VfsManager context)
    {
        super(context);
    }

    // applyHit
    //
    // un tir l'atteint en 'position', 'normal' : la normale de la surface touchée
    public void applyHit(float damage, Vector3D position, Vector3D normal)
    {
        // The damage value becomes the collision's intensity. The surface parameter is read again
        // on every hit.
        collisions.markCollision(new CollisionData(CollisionTags.weaponTag, getString(SURFACE_KEY), position, normal, damage));
    }

    public void declareProperties(RolePropertyList properties)
    {
        // applyHit needs this property, so declareProperties must run before the first hit.
        collisions = new SimpleCollisionProperty(this);
        properties.add(collisions);
    }

    public ParameterManager.ParameterList getParameterList()
    {
        ParameterManager.ParameterList parameters = new ParameterManager.ParameterList() {};
        // The expected values are dust or metal.
        parameters.addString(SURFACE_KEY, "surface material: dust or metal");
        return parameters;
    }

    public RoleInterfaceList getInterfaceList()
    {
        return new RoleInterfaceList();
    }

    public GlobalStateList getGlobalStateList()
    {
        return new GlobalStateList();
    }

    public void onInit() {}

    public void onUpdate() {}

    public void onStart() {}

    public void handleParameter(String parameter, Object value) {}

    public void handleEvent(Object parameter) {}

    public void onFlagChanged(String name, boolean signal) {}

    public void setState(Object stateValue) {}

    public Object getState()
    {
        return null;
    }

    private SimpleCollisionProperty collisions;
}
