/*
 * Loads named property sets from a cfg directory under the base directory and writes them back.
 * Each register call builds a ConfigEntry and fills only the listed keys: first from the user
 * file, then from the default file, then with "none" when defaults are optional. The manager
 * publishes itself at a services node on construction, and shutdown deletes that node. Reload,
 * save and getProperties act on an entry already stored under that name by register.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import elmeno.properties.ExProperties;

public class ConfigManager
{
	public static final String CFG_DIRECTORY = "cfg";

	private VfsManager context;
	private HashMap entries;
	private File configDir;
	
	public ConfigManager(VfsManager context)
	{
		String basePath;
		SafeFileSystem fs;

		entries = new HashMap();
		this.context = context;
		fs = context.getServices();	
		basePath = (String) fs.getNodeValue("/share/assign/base_directory");
		configDir = new File(basePath, CFG_DIRECTORY);
		fs.createNode("/elmeno/manager/persistant_properties", this);
		// Created up front so later save calls have a directory to write into.
		if (!configDir.isDirectory())
			configDir.mkdirs();
	}
	
	public ExProperties register(String name, String file, String[] keys,
		boolean defaultMandatory)
	{
		ConfigEntry entry;
		
		assert !entries.containsKey(name);
		entry = new ConfigEntry();
		// For file "video" this gives cfg/video.cfg for user values and cfg/video-default.cfg for
		// defaults.
		entry.file = new File(configDir, file + ".cfg");
		entry.defaultFile = new File(configDir, file + "-default.cfg");
		entry.keys = keys;
		loadProperties(entry, keys, defaultMandatory);
		entries.put(name, entry);
		return entry.properties;
	}

	public void unregister(String name)
	{
		assert entries.containsKey(name);
		entries.remove(name);
	}

	public ExProperties getProperties(String name)
	{
		assert entries.containsKey(name);
		return ((ConfigEntry) entries.get(name)).properties;
	}

	public void reload(String name)
	{
		ConfigEntry entry;
		Properties defProperties;
		String[] keys;
		String tmp;
		
		assert entries.containsKey(name);
		entry = (ConfigEntry) entries.get(name);
		// Discards user values and refills each key from the default file alone, so that file must
		// exist and hold every key.
		entry.properties.clear();
		defProperties = readProperties(entry.defaultFile, true);
		assert defProperties != null;
		keys = entry.keys;
		for (int i = 0; i < keys.length; i++)
		{
			tmp = defProperties.getProperty(keys[i]);
			assert tmp != null : "Property '" + keys[i] +
				"' not found in defaut file " + entry.defaultFile;
			entry.properties.setProperty(keys[i], tmp);
		}
	}
	
	public void save(String name)
	{
		ConfigEntry entry;
		FileOutputStream ostream;
		BufferedOutputStream bufStream;
		
		assert entries.containsKey(name);
		entry = (ConfigEntry) entries.get(name);
		try
		{
			// Stores the entry's current properties, so changes made through the ExProperties
			// returned by register persist; an I/O failure only prints a warning.
			ostream = new FileOutputStream(entry.file);
			bufStream = new BufferedOutputStream(ostream);
			entry.properties.store(bufStream, null);
			bufStream.close();
		}
		catch (IOException ex)
		{
			System.out.println("[warning] unable to write " + entry.file +
				" : " + ex);
		}
	}

	public void shutdown()
	{
		context.getServices().deleteNode("/elmeno/manager/persistant_properties",
			true, true);
	}
	
	private void loadProperties(ConfigEntry entry, String[] keys,
		boolean defaultMandatory)
	{
		Properties properties;
		Properties defaultProperties;
		String tmp;
		
		properties = readProperties(entry.file, false);
		defaultProperties = readProperties(entry.defaultFile, defaultMandatory);
		// If a key is absent from video.cfg but is "800" in video-default.cfg, it gets "800". If
		// it is in neither file and defaultMandatory is false, it gets "none".
		for (int i = 0; i < keys.length; i++)
		{
			if (properties != null)
				tmp = properties.getProperty(keys[i]);
			else
				tmp = null;
			if (tmp == null && defaultProperties != null)
				tmp = defaultProperties.getProperty(keys[i]);
			if (tmp == null)
			{
				if (defaultMandatory)
				{	
					assert tmp != null : "Property '" + keys[i] +
						"' not found in defaut file " + entry.defaultFile;
				}
				else
					tmp = "none";
			}
			entry.properties.setProperty(keys[i], tmp);
		}
	}

	private ExProperties readProperties(File file, boolean warning)
	{
		ExProperties result;
		BufferedInputStream stream;
		String warningMsg;
		
		// Returns null rather than throwing when the file cannot be opened, read or closed, so
		// callers treat it as absent. With warning set and assertions enabled, that case fails an
		// assertion instead.
		result = new ExProperties();
		try
		{
			stream = new BufferedInputStream(new FileInputStream(file));
			result.load(stream);
			stream.close();
		}
		catch (IOException ex)
		{
			warningMsg = "Unable to read default property file " + file +
				" : " + ex;
			if (warning)
			{
				assert false : warningMsg;
			}
			result = null;
		}
		return result;
	}
}
