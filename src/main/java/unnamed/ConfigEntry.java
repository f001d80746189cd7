/*
 * Mutable record of a loaded property set, its user and default files, and the keys it expects.
 */
package unnamed;

import java.io.File;

import elmeno.properties.ExProperties;

public class ConfigEntry
{
	public ExProperties properties;
	public File file;
	public File defaultFile;
	public String[] keys;
	
	public ConfigEntry()
	{
		properties = new ExProperties();
	}
}
