package elmeno.role.application;

import unnamed.RoleProperty;
import unnamed.VfsManager;

// ============================================================================================
//
//      Terrain
//
//      Le sol du circuit : un vaisseau qui le heurte (interaction "Collision" avec un
//  Destructible) y fait un cratère ; un tir qui l'atteint soulève de la poussière. Sa
//  RoleProperty le désigne au ComponentBinder du TerrainBuilder.
//
// ============================================================================================
public class Terrain extends DestructibleSimple
{

    public Terrain(VfsManager context)
    {
        super(context);
    }

    public void declareProperties(RolePropertyList properties)
    {
        super.declareProperties(properties);

        RoleProperty role = new RoleProperty();
        role.setRole(this);
        properties.add(role);
    }
}
