package elmeno.role.application;

import unnamed.VfsManager;

// ============================================================================================
//
//      Terrain
//
//      Le sol du circuit : un vaisseau qui le heurte (interaction "Collision" avec un
//  Destructible) y fait un cratère ; un tir qui l'atteint soulève de la poussière.
//
// ============================================================================================
public class Terrain extends DestructibleSimple
{

    public Terrain(VfsManager context)
    {
        super(context);
    }
}
