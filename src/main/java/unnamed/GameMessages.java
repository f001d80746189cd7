/*
 * Class list whose constructor registers seven class-name tables in the order shown: message types
 * and names, role message names, maths, physics and other registered class names.
 */
package unnamed;

import talraren.communicator.application.TalraRenMessageNames;

import elmeno.role.RoleMessageNames;

public class GameMessages extends OptimizedClassList {
    public GameMessages() {
	registerClasses(MessageTypes.MESSAGE_CLASSES);
	registerClasses(TalraRenMessageNames.messageClassNames);
	registerClasses(MessageClassNames.MESSAGE_CLASS_NAMES);
	registerClasses(RoleMessageNames.messageClassNames);
	registerClasses(ClassNames.MATH_CLASS_NAMES);
	registerClasses(PhysicsClassNames.physicsClassNames);
	registerClasses(ClassNames2.REGISTERED_CLASS_NAMES);
    }
}
