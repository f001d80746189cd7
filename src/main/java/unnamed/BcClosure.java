/*
 * Holds one int set and read through its accessors; the protocol argument is ignored.
 */
package unnamed;

public class BcClosure  {
	private int value ;
	public BcClosure(OrderedReliableUDPProtocol protocol) {}
	public void setValue(int value){this.value = value;}
	public int getValue(){return value;};

}
