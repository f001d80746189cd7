package windowsregistry;

public class Registry {
	public static final String classesRootKey = "HKEY_CLASSES_ROOT";
	public static final String currentConfigKey = "HKEY_CURRENT_CONFIG";
	public static final String currentUserKey = "HKEY_CURRENT_USER";
	public static final String localMachineKey = "HKEY_LOCAL_MACHINE";
	public static final String usersKey = "HKEY_USERS";

	public static final String[] rootKeys = {
		classesRootKey, currentConfigKey,
		currentUserKey, localMachineKey, usersKey
	};

	/**
	 * Get a string registry value.
	 */
	public static String getRegistryValue(
		String rootKey, String subKey, String valueName
	) {
		int index = -1;
		for (int x=0; x<rootKeys.length; x++) {
			if (rootKeys[x].equals(rootKey)) {
				index = x;
			}
		}

		if (index == -1) {
			return null;
		}

		return getWin32RegisterKey(index, subKey, valueName);
	}

	/**
	 * Get a native key value.
	 */
	private static native String getWin32RegisterKey(
		int key, String subKey, String valueName
	);

	public static native boolean checkMultipleInstances();

	/**
	 * Loads the native library and passes the message to it; any failure
	 * is printed to standard output.
	 */
	public static void showErrorMessage(String message) {
		try {
			System.loadLibrary("nloader");
			errorMessage(message);
		} catch (Throwable t) {
			System.out.println("[error] : " + t);
		}
	}

	private static native void errorMessage(String message);
}
