/*
 * Holds a comparable key, a label, a source value and a handler. All four are set once in the
 * constructor and only read through getters, and the superclass is built with the constant 4.
 */
package unnamed;

public class KeyedEntry extends ObjectKind {
	
	private Comparable key;
	private String label;
	private AbstractValue source;
	private ChannelBuffer handler;

	public KeyedEntry(AbstractValue supplier, Comparable key, String label, ChannelBuffer handler) {
		super(4);
		this.key = key;
		this.label = label;
		source = supplier;
		this.handler = handler;
	}

	public Comparable getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public AbstractValue getSource() {
		return source;
	}

	public ChannelBuffer getHandler() {
		return handler;
	}
}
