/*
 * Holds a named interaction between two roles with a payload. The active flag starts false and is
 * the only field that can change after construction.
 */
package elmeno.role;

public class RoleInteraction {

    private String name;
    private Object payload;
    private Role secondRole;
    private Role firstRole;
    private boolean active;

    public RoleInteraction(String s, Object obj, Role first, Role second) {
        name = s;
        payload = obj;
        firstRole = first;
        secondRole = second;
    }
    public Object getPayload() {
        return payload;
    }

    public Role getSecondRole() {
        return secondRole;
    }
    public Role getFirstRole() {
        return firstRole;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean b) {
        active = b;
    }
}
