package unnamed;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Path 
{
	public static final char SEPARATOR = '/';
	public static final String PARENT_DIR = "..";
	public static final String CURRENT_DIR = ".";
	
	/**
	 * chemin absolu ?
	 */
	private boolean absolute;
	/**
	 * segments précédant le nom, dans l'ordre du chemin
	 */
	private Vector segments;
	/**
	 * nom du dernier élément du chemin
	 */
	private String name;

	public Path(String path)
	{
		assert !path.equals("") : "Un chemin ne peut \u00eatre une cha\u00eene vide.";
		segments = new Vector();
		parse(path); 
	}
	
	/**
	 * Indique si le chemin part de la racine.
	 * @return true si le chemin est absolu
	 */
	public boolean isAbsolute()
	{
		return absolute;
	}
	
	/**
	 * retourne le nom de l'élément en cours.
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Retourne les segments précédant le nom.
	 * @return the segments
	 */
	public Vector getSegments()
	{
		return segments;
	}
	
	/**
	 * Le chemin est-il réduit à la racine ?
	 */
	public boolean isRoot()
	{
		return name.equals(Character.toString(SEPARATOR));
	}

	/**
	 * Parse la chaine path en entrée et la range dans le vecteur attendu.
	 * @param path
	 */
	private void parse(String path)
	{
		if(path.equals(Character.toString(SEPARATOR)))
		{		
			name = Character.toString(SEPARATOR); 
			absolute = true;
			return;
		}
		absolute = path.charAt(0) == SEPARATOR;
		StringTokenizer tokes = new StringTokenizer(path, Character.toString(SEPARATOR));
		for(; tokes.hasMoreTokens();)
		{
			String tok = tokes.nextToken();
			if(!tok.equals(""))
			{
				if(name == null)
				{
					name = tok;
				}
				else
				{
					segments.add(name);
					name = tok;
				}
			}
		}
		assert name != null;
	}
	
	/**
	 * @see Object#toString()
	 */
	public String toString()
	{
		String ret = "";
		if(absolute)
		{
			ret += SEPARATOR;
		}
		for(Enumeration etr = segments.elements(); etr.hasMoreElements();)
		{
			ret += "".concat(String.valueOf(etr.nextElement())).concat(String.valueOf(SEPARATOR));
		}
		return ret + getName();
	}
	
	/**
	 * Retourne le chemin, mais sans filename.
	 * @return
	 */
	public String getParentPath()
	{
		String ret = "";
		if(absolute)
		{
			ret += SEPARATOR;
		}
		for(Enumeration e = segments.elements(); e.hasMoreElements();)
		{
			ret += "".concat(String.valueOf(e.nextElement())).concat(String.valueOf(SEPARATOR));
		}
		return ret;
	}
}
