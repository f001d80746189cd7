package unnamed;

import java.io.File;

public class SoundCue
{
	private static final String FILE_KEY= "file";
	private static final String CLUSTER_KEY= "cluster";
	private static final String VOLUME_KEY= "volume";

	private static final String PITCH_KEY= "pitch";
	private static final String PRIORITY_KEY = "priority";


	private String fileName;
	protected DataTable reader= new DataTable();
	
	private Class resourceClass;
	private String cueName;
	private VfsManager context;
	
	public SoundCue(VfsManager context, String cueName, String fileName, Class resourceClass)
	{
		this.context= context;
		this.fileName= fileName;
		this.resourceClass= resourceClass;
		this.cueName= cueName;
		
		validateFiles();	

		context.getServices().createNode(cueName, this);
	}
	
	/*
	 * clears the loaded data and reloads the cue file
	 */
	public void reload()
	{	
		reader.clear();
		validateFiles();
	}

	public String getFile(String name)
	{
	    return reader.getValue(name, FILE_KEY);
	}
	
	/*
	 * returns the cluster name
	 */
	public String getCluster(String clip)
	{
		return reader.getValue(clip, CLUSTER_KEY);
	}
	
	/*
	 * returns the volume as a float
	 */
	public float getVolume(String clip)
	{
		return reader.getFloat(clip, VOLUME_KEY);
	}

	/*
	 * returns the pitch as a float
	 */
	public float getPitch(String clip)
	{
		return reader.getFloat(clip, PITCH_KEY);
	}

  /**
   * getPriority
   * retrieve the priority of the selected sound
   *
   * @param p_Sound the name of the selected sound
   */
   public float getPriority(String p_Sound)
   {
      return reader.getFloat(p_Sound, PRIORITY_KEY);
   }

	public void release()
	{
		context.getServices().deleteNode(cueName, true, true);
	}

	private void validateFiles()
	{
		String baseParserPath= (String)context.getServices().getNodeValue("/share/assign/base_directory");
		
		//validate the main cue file
		File chrFile= new File(baseParserPath + "/" + fileName);
		assert(chrFile.exists()) : "Sound file '" + fileName + "' not found.";
		reader.loadFile(chrFile);

		//validate each entry file
		String[] names= ResourceNames.getNames(resourceClass);
		for (int i= 0; i < names.length; i++)
		{
		    String clip= reader.getValue(names[i], FILE_KEY);
			chrFile= new File(baseParserPath + "/" +  clip);
			assert(chrFile.exists()) : "Sound file '" + clip + "' not found.";
		}
	}
	
	public static Class classForName(java.lang.String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
