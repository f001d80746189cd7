/*
 * Receives window settings such as size, colour depth, gamma and monitor, and control settings
 * such as capture, threads and timeout, as plain arguments, and can show or hide the window.
 */
package unnamed;

/**
 * Receives window and control configuration settings.
 */
public interface WindowConfigurator
{
	void show();

	void hide();

	void configureWindow(int width, boolean fullscreen,
							int colorModel, int depthQuality, int stencilQuality, int multisamples,
							int refreshRate, String icon, String initialCursor, String cursorFile,
							float gamma, float contrast, int monitorIndex, String windowName,
							boolean hidden);

	void configureControls(int displayIndex, boolean capture, int xSize, String path, String renderThread, String eventThread,
						   int index, int timeoutMs, boolean blocking);
}
