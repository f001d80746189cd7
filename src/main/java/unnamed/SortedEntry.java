/*
 * Holds a comparable key, its group value and an owning listener, passing 1 to the ObjectKind
 * constructor. All three fields are set once in the constructor and only read afterwards.
 */
package unnamed;

public class SortedEntry extends ObjectKind {
  private Comparable key;
  
  private AbstractValue group;
  
  private NodeListener owner;
  
  public SortedEntry(AbstractValue group, Comparable key, NodeListener owner) {
    super(1);
    this.key = key;
    this.group = group;
    this.owner = owner;
  }
  
  public Comparable getKey() {
    return this.key;
  }
  
  public AbstractValue getGroup() {
    return this.group;
  }
  
  public NodeListener getOwner() {
    return this.owner;
  }
}
