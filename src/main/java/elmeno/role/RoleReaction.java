/*
 * Records a named reaction carrying a payload for one role; only the constructor sets its three
 * fields.
 */
package elmeno.role;

public class RoleReaction {

    private String name;
    private Object payload;
    private Role role;

    public RoleReaction(String s, Object obj, Role rolerole) {
        name = s;
        payload = obj;
        role = rolerole;
    }

    public Object getPayload() {
        return payload;
    }
    public Role getRole() {
        return role;
    }
    public String getName() {
        return name;
    }
}
