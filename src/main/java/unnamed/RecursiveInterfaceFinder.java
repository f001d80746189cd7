/*
 * Finds an interface anywhere in the source's component tree: climbs to the root, then searches
 * depth-first, checking each component before its children.
 */
package unnamed;

import java.util.Collection;

import elmeno.role.Component;
import elmeno.role.InterfaceFinder;
import elmeno.role.RoleInterface;

public class RecursiveInterfaceFinder extends InterfaceFinder
{
	public RoleInterface findInterface (RoleInterface source, int type)
   {
   	Component cpt = source.getRole ().getComponent ();
   	// Start from the root so siblings and ancestors are searched, not just the source's subtree.
   	while (cpt.getParent () != null)
      	cpt = cpt.getParent ();
		return findInterfaceIn (cpt, source, type);
   }

	public RoleInterface findInterfaceIn (Component current, RoleInterface source, int type)
	{
		RoleInterface iFace = current.findInterface (source, type);
      if (iFace != null)
      	return iFace;
      // Children go in the map's iteration order, and the first match found wins.
      for (Component cpt : (Collection<Component>) current.getComponents ().values ())
		{
			iFace = findInterfaceIn (cpt, source, type);
         if (iFace != null)
         	return iFace;
		}
		return null;
	}
}
