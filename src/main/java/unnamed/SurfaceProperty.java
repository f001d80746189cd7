package unnamed;

import elmeno.role.Property;
import elmeno.role.application.Destructor;

/**
 * Provides information about the nature of a surface of an object.
 */
public class SurfaceProperty extends Property
{
	public static final String DUST = "dust";
	public static final String METAL = "metal";

	public static final String[] TYPES = new String[] { DUST, METAL };

	/**
	 * Create a surface property.
	 *
	 * @param destructor
	 * @param baseType
	 */
	public SurfaceProperty(Destructor destructor, String baseType)
	{
		this.destructor = destructor;

		checkType(baseType);
		type = baseType;
	}

	public Destructor getDestructor()
	{
		return destructor;
	}

	public String getType()
	{
		return type;
	}

	private void checkType(String type)
	{
		for (int i=0; i<TYPES.length; i++) {
			if (TYPES[i].equals(type)) {
				return;
			}
		}

		String types = "";
		for (int i=0; i<TYPES.length; i++) {
			types += TYPES[i] + ",";
		}
		assert false : "Unknown surface type '" + type + "' : should be " + types;
	}

	// <<<< BEGIN >>>> data members

	private Destructor destructor;
	private String type;

	// <<<< END >>>> data members
}
