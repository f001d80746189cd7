/*
 * Actor for a gate, whose primary role is the Gate taken from the supplier's GateProperty.
 */
package unnamed;

import elmeno.role.PropertySupplier;
import elmeno.role.application.Gate;

public class GateModule extends TransformActor {

	public GateModule(VfsManager app, PropertySupplier supplier,
			String typeName, String visualModelName) {
		super(app, supplier, typeName, visualModelName, true, 1F);
		// The supplier must hold a GateProperty. When assertions are on, a null gate fails;
		// otherwise the gate is handed to setPrimaryRole. The GateProperty class object is looked
		// up once and cached in cachedClass2.
		Gate gate = ((GateProperty) supplier
				.getProperty(cachedClass2 == null ? (cachedClass2 = loadClass("unnamed.GateProperty"))
						: cachedClass2)).getGate();
		if (!assertionsDisabled && gate == null) {
			throw new AssertionError();
		} else {
			setPrimaryRole(gate);
			return;
		}
	}

	private static final boolean assertionsDisabled = !(GateModule.cachedClass == null ? (GateModule.cachedClass = loadClass("unnamed.GateModule"))
					: GateModule.cachedClass).desiredAssertionStatus();
	public static Class cachedClass;
	public static Class cachedClass2;

	public static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
}
