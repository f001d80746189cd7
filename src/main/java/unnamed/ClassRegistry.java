/*
 * Collects classes in registration order; a duplicate is rejected only by an assert, so only when
 * assertions are enabled.
 */
package unnamed;

import java.util.ArrayList;

public class ClassRegistry
{
	public void register(Class t)
	{
		assert(!registeredClasses.contains(t));
		registeredClasses.add(t);
	}
	
	public ArrayList getRegisteredClasses()
	{
		return this.registeredClasses;
	}
	
	private ArrayList registeredClasses = new ArrayList();
}
