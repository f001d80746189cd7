/*
 * Each tick call adds a new ErrorScreenState child built from the stored key and value names, so
 * repeated ticks add repeated children.
 */
package unnamed;

public class NamedPairAction extends ModuleGroup {
    private String valueName;
    private String keyName;
    
    public NamedPairAction(VfsManager c, String k, String v) {
        super(c);
        keyName = k;
        valueName = v;
    }
    
    public void tick() {
        addChild(new ErrorScreenState(getContext(), keyName, valueName));
    }
}
