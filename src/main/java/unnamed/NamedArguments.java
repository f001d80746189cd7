package unnamed;

/**
 * An object containing a set of named parameters.
 */
public class NamedArguments {

	private String name; // the resource name.
	private Object[] arguments; // the creation arguments.

	/**
	 * Creates a new <code>NamedArguments</code>.
	 * @param name the resource name.
	 * @param arguments the creation arguments.
	 */
	public NamedArguments(String name, Object[] arguments) {
		this.name = name;
		this.arguments = arguments;
	}

	/**
	 * Return the resource name.
	 * @return the resource name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Return the creation arguments.
	 * @return the creation arguments.
	 */
	public Object[] getArguments() {
		return arguments;
	}
	
}
