/*
 * Base node of a named tree: each node holds a name and an optional parent link, and getPath walks
 * up the parent chain to build a slash-separated path. Subclasses supply compute. enter marks the
 * node as entered, and with assertions enabled a second call fails.
 */
package unnamed;

public abstract class NamedNode {
	/**
	 * Always returns 0; with assertions disabled, repeated calls just leave entered set.
	 */
	public int enter() {
		if (!assertionsDisabled && entered)
			throw new AssertionError();
		else {
			entered = true;
			return 0;
		}
	}

	public abstract Object compute();

	public boolean isEntered() {
		return entered;
	}

	public void setParent(NamedNode node) {
		parent = node;
	}

	public NamedNode getParent() {
		return parent;
	}

	public String getName() {
		return name;
	}

	/**
	 * Prepends each ancestor's name; for c under b under a root named "/", the result is "b/c" and
	 * then "/b/c", while a root named a gives "a/b/c".
	 */
	public String getPath() {
		String str = getName();
		for (NamedNode node = getParent(); node != null; node = node
				.getParent()) {
			if (node.getName().equals(Character.toString('/'))) {
				str = String.valueOf(String.valueOf('/'))
						.concat(String.valueOf(String.valueOf(str)));
			} else {
				str = String.valueOf(String
						.valueOf(new StringBuffer(String.valueOf(String.valueOf(node
								.getName()))).append('/').append(str)));
			}
		}

		return str;
	}

	private boolean entered;

	private NamedNode parent;

	private String name;

	/**
	 * Read once when the class initializes; it is true when assertions are off for this class,
	 * which skips the check in enter.
	 */
	private static final boolean assertionsDisabled = !(NamedNode.selfClass == null ? (NamedNode.selfClass = loadClass("unnamed.NamedNode"))
			: NamedNode.selfClass).desiredAssertionStatus();
	
	public static Class selfClass;

	public static final int MODE_FIRST = 0;

	public static final int MODE_SECOND = 1;

	public static final int MODE_THIRD = 2;

	
	/** Create a Named Node */
	public NamedNode(String s) {
		super();
		entered = false;
		parent = null;
		name = s;
	}

	 /** Load class and throw NoClassDefFoundError in case of error*/
	public static Class loadClass(String str){
		try{
			return Class.forName(str);
		}catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}	

}
