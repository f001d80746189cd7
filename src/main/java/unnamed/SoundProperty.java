package unnamed;

import elmeno.role.PropertySupplier;

/**
 * Sound property that looks up the simple sound player when its scripts
 * are initialised.
 */
public class SoundProperty extends PositionalSoundFactory
{
	/**
	 * Create a simple sound property.
	 *
	 * @param context
	 */
	public SoundProperty(VfsManager context, PropertySupplier supplier, String path)
	{
		super(context, supplier);
	}

	public void onInitScripts()
	{
		super.onInitScripts();
		SafeFileSystem service = getContext().getServices();
		SoundPlayer system = (SoundPlayer) service.getNodeValue("/elmeno/managers/simple_sound_player");
	}
}
