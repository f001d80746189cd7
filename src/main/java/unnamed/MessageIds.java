/*
 * Integer message identifiers: zero, plus values from 1056 to 1082, with 1075 absent.
 */
package unnamed;

public interface MessageIds
{
	public static final int ID_0 = 0;
	public static final int ID_1056 = 1056;
	public static final int ID_1057 = 1057;
	public static final int ID_1058 = 1058;
	public static final int ID_1059 = 1059;
	public static final int ID_1060 = 1060;
	/**
	 * ID_1061_A and ID_1061_B share the value 1061, so one switch cannot list both as case labels.
	 */
	public static final int ID_1061_A = 1061;
	public static final int ID_1061_B = 1061;
	public static final int ID_1062 = 1062;
	public static final int ID_1063 = 1063;
	public static final int ID_1064 = 1064;
	public static final int ID_1065 = 1065;
	public static final int ID_1066 = 1066;
	public static final int ID_1067 = 1067;
	public static final int ID_1068 = 1068;
	public static final int ID_1069 = 1069;
	public static final int ID_1070 = 1070;
	public static final int ID_1071 = 1071;
	public static final int ID_1072 = 1072;
	public static final int ID_1073 = 1073;
	public static final int ID_1074 = 1074;
	public static final int ID_1076 = 1076;
	/**
	 * ID_1077_A and ID_1077_B both equal 1077, so they cannot be told apart at runtime.
	 */
	public static final int ID_1077_A = 1077;
	public static final int ID_1077_B = 1077;
	public static final int ID_1078 = 1078;
	public static final int ID_1079 = 1079;
	public static final int ID_1080 = 1080;
	public static final int ID_1081 = 1081;
	public static final int ID_1082 = 1082;
}
