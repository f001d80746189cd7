/*
 * A queued event that carries a payload from a peer, with the peer id as key and the connection's
 * channel identity as origin.
 */
package unnamed;

public class DataMessage extends ObjectKind {

  private Comparable key;
  private Object value;
  private AbstractValue origin;

  public DataMessage(AbstractValue identity, Comparable comparable, Object obj) {
    // Passes the kind number 3 to ObjectKind.
    super(3);
    key = comparable;
    value = obj;
    origin = identity;
  }

  public Comparable getKey() {
    return key;
  }

  public Object getValue() {
    return value;
  }

  public AbstractValue getOrigin() {
    return origin;
  }
  
}
