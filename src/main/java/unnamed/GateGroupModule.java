package unnamed;

import elmeno.role.ComponentActor;
import elmeno.role.RCHComponentActor;
import elmeno.role.RoleParameterValues;
import elmeno.role.application.Gate;
import elmeno.role.application.GateTarget;
import elmeno.role.application.RootRigidBody;
import elmeno.tool.GateNumberer;

/**
 * The track's gates in the game's modules (GameServers, after the gate server
 * of ParticleState): launches one local actor per gate of the level's
 * gates.pos ("porteNN", as GateNumberer numbers them; user property
 * ast_powerup: the power-up kind), built from rch/environment/gate.rch, as
 * TerrainGroupModule launches the terrain's. Each client builds its own.
 */
public class GateGroupModule extends ActorGroupBase {

    public GateGroupModule(VfsManager context) {
        super(context);
    }

    public int getPriority() {
        return 1;
    }

    public float getUpdateInterval() {
        return 1.0f;
    }

    public float getDelay() {
        LevelObject[] gates = new LevelLoader(getContext()).loadLevel("data/levels/"
                + GameConfig.getString(ConfigKeys.P_CIR_LEVEL_DIRECTORY_STR) + "/gates.pos");
        for (int i = 0; i < gates.length; i++) {
            Integer number = Integer.valueOf(GateNumberer.parseGateNumber(gates[i].name));
            String powerup = (String)gates[i].userProps.get("ast_powerup");
            RoleParameterValues values = new RoleParameterValues();
            values.addParameter(Gate.class.getName(), 0, Gate.GATE_NUMBER_KEY, number);
            values.addParameter(Gate.class.getName(), 0, Gate.GATE_ORDER_KEY, number);
            values.addParameter(Gate.class.getName(), 0, Gate.POWERUP_KEY, Integer.valueOf(powerup == null ? "-1" : powerup));
            values.addParameter(Gate.class.getName(), 3, Gate.POSITION_KEY, gates[i].position);
            values.addParameter(Gate.class.getName(), 4, Gate.ORIENTATION_KEY, gates[i].rotation);
            values.addParameter(RootRigidBody.class.getName(), 3, RootRigidBody.POSITION_KEY, gates[i].position);
            values.addParameter(RootRigidBody.class.getName(), 4, RootRigidBody.ORIENTATION_KEY, gates[i].rotation);
            values.addParameter(GateTarget.class.getName(), 0, "gate_id", number);
            addActorWithOwner(RCHComponentActor.class, new ComponentActor.InitData("environment/gate", values));
        }
        return 0;
    }
}
