/*
 * Keys nodes in VFS snapshot maps. equals and hashCode use only name, which receives the
 * constructor's key argument, so the key and level fields never affect matching.
 */
package unnamed;

public class VfsKey
{
    public String key;
	public String name;
	public int level;

	public VfsKey(NebulaManager nebulaManager, String key, String name, int level)
	{
	    this.name= key;
		
	    this.key= name;
		this.level= level;
	}
	
    public boolean equals(Object o)
	{
	    VfsKey other= (VfsKey)o;
		
		return name.equals(other.name);
	}
	
	public int hashCode()
	{
	    return name.hashCode();
	}
	

	public String toString()
	{
		return name + " (" + key + ":" + level + ")\n";
	}
}
