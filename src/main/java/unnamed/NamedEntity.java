package unnamed;

public class NamedEntity extends KernelNode {
    public NamedEntity(final VfsManager g, final String name) {
        super(g);
        this.name = name;
    }

    protected void createContent() {
        this.scriptServer.loadClass(this.name);
    }

    protected void onDetach() {
        super.onDetach();
        this.sceneNode.setPosition(this.getX(), -this.getY(), 1.0f);
    }

    protected void onUpdate() {
        super.onUpdate();
        this.sceneNode.setOffset(this.getPosX(), this.getPosY(), 0.0f);
    }

    private String name;
}
