/*
 * Lists the fully qualified names of the role package's message classes as strings, including
 * RoleAddress, RoleMessage and several nested classes of ComponentActor.
 */
package elmeno.role;

public class RoleMessageNames {

    public static final String[] messageClassNames = {
        "elmeno.role.RoleAddress", "elmeno.role.RoleMessage", "elmeno.role.ComponentActor$InitData", "elmeno.role.ComponentActor$CorrectionData", "elmeno.role.ComponentActor$SynchroData", "elmeno.role.ComponentActor$RoleData", "elmeno.role.ComponentActor$InputData", "elmeno.role.ComponentActor$MessageContainer", "elmeno.role.ComponentActor$SimpleMessageContainer", "elmeno.role.ComponentActor$GroupRoleMessageContainer", 
        "elmeno.role.RoleParameterValues"
    };

}
