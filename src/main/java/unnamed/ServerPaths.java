package unnamed;

/**
 * Utility class that contains nebula server paths as constants
 */
public class ServerPaths {

	public static final String NEBULA_KERNEL_PATH = "/sys/nebula/kernel";
	public static final String NEBULA_CANVAS_PATH = "/sys/nebula/canvas";
	public static final String FONT_SERVER_PATH = "/sys/servers/font";

	public static final String IMAGE_SERVER_PATH = "/sys/servers/image";
	public static final String FILE_SERVER_PATH = "/sys/servers/file2";
	public static final String GFX_SERVER_PATH = "/sys/servers/gfx";
	public static final String INPUT_SERVER_PATH = "/sys/servers/input";
	public static final String SCRIPT_SERVER_PATH = "/sys/servers/script";
	public static final String SGRAPH_SERVER_PATH = "/sys/servers/sgraph2";
	public static final String SHADOW_SERVER_PATH = "/sys/servers/shadow";
	public static final String CHANNEL_SERVER_PATH = "/sys/servers/channel";
	public static final String CONSOLE_SERVER_PATH = "/sys/servers/console";
	public static final String MATH_SERVER_PATH = "/sys/servers/math";
	public static final String PARTICLE_SERVER_PATH = "/sys/servers/particle";
	public static final String SPECIALFX_SERVER_PATH = "/sys/servers/specialfx";
	public static final String COLLIDE_SERVER_PATH = "/sys/servers/collide";
	public static final String AUDIO_SERVER_PATH = "/sys/servers/audio";
	public static final String TECTONICUS_SERVER_PATH = "/sys/servers/tectonicus";

}
