/*
 * RenderManager registered under the fixed sound_manager node path.
 */
package unnamed;

public class SoundManagerModule extends RenderManager {

	public SoundManagerModule(VfsManager wackynoidappmodule) {
		super(wackynoidappmodule, "/elmeno/manager/sound_manager");
	}
}
