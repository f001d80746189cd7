/*
 * Shows an optional terrain mask mesh and gives it a steered force node, both only when the
 * show-terrain config flag is on. onLoad builds the mesh from the "tcl" and "mesh_path"
 * parameters. onExit sizes a force node by that mesh's radius, places it in the "terrain" octree
 * and attaches it to the mesh, so onExit relies on onLoad having run with the flag set.
 */
package elmeno.builder.component;

import unnamed.VfsManager;
import unnamed.ConfigKeys;
import unnamed.ManagedScene;
import unnamed.SteeredForce;
import unnamed.PlacedNode;
import unnamed.GameConfig;

import elmeno.role.ParameterManager;
import elmeno.role.PropertySupplier;

public class TerrainMaskBuilder extends ManagedScene {
    public TerrainMaskBuilder(VfsManager node, PropertySupplier supplier) {
        super(node, supplier);
    }


     public ParameterManager.ParameterList getParameterList() {
         ParameterManager.ParameterList parms = new ParameterManager.ParameterList() {
         };
         parms.addString(TCL_KEY, "main tcl");
         parms.addString(MESH_PATH_KEY, "nebula path to mesh");
         return parms;
     }

     public void onEnter2() {

     }

     public void onLoad() {
         if (GameConfig.getBoolean(ConfigKeys.P_SHOW_TERRAIN_BOOL)) {
             maskModel = new PlacedNode(getContext(), supplier,
                                                   getParameterString(TCL_KEY),
                                                   getParameterString(
                 MESH_PATH_KEY));

             addGraphicActor(maskModel);
         }
    }

    public void onEnter() {
    }

    public void onExit() {
        // Same flag as in onLoad; maskModel is only assigned when the flag was on there.
        if (GameConfig.getBoolean(ConfigKeys.P_SHOW_TERRAIN_BOOL)) {
            SteeredForce forceNode = new
                SteeredForce(getContext(),
                             supplier,
                             maskModel.getMeshRadius(),
                             false);
            addOctreeElement(forceNode, "terrain");
            attachRunning(maskModel, forceNode);
        }
    }

    public void onUpdate() {
    }

    public void onTick() {
    }

    public void onLeave() {
    }

    private static final String TCL_KEY = "tcl";
    private static final String MESH_PATH_KEY = "mesh_path";
    /**
     * Null until onLoad runs with the terrain flag on.
     */
    private PlacedNode maskModel;
}
