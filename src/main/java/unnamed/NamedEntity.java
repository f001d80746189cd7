/*
 * Kernel node whose content comes from running the script named by name.
 */
package unnamed;

public class NamedEntity extends KernelNode {
    public NamedEntity(final VfsManager g, final String name) {
        super(g);
        this.name = name;
    }

    protected void createContent() {
        this.scriptServer.runScript(this.name);
    }

    protected void onPositionChanged() {
        super.onPositionChanged();
        // While positioned, the scene node gets a negated y and a z of 1; onRelease puts it back
        // at the unnegated y with z 0.
        this.sceneNode.setPosition(this.getPosX(), -this.getPosY(), 1.0f);
    }

    public void onRelease() {
        super.onRelease();
        this.sceneNode.setPosition(this.getPosX(), this.getPosY(), 0.0f);
    }

    private String name;
}
