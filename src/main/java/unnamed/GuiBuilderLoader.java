package unnamed;

import java.io.File;

/**
 * Helper class that loads the gui builder class from
 * a file and creates an instance of it.
 */
public class GuiBuilderLoader 
{
	public static Object createGuiBuilder(File file, String filename) 
        {
                FileClassLoader loader = new FileClassLoader(GuiBuilderLoader.class.getClassLoader());                
		loader.addClassFile(filename, file);

                Class gc = null;
		try 
                {
                        gc = loader.loadClass("reloadclass.gui.ElmenoGUIBuilder");
		}
		catch (ClassNotFoundException ex) {
                        // With assertions disabled, a missing class makes this return null instead
                        // of failing.
                        assert false : ex;
                        return null;
		}

		try {
                        return gc.newInstance();
		}
		catch (IllegalAccessException ex) {
			assert false : ex;
		}
		catch (InstantiationException ex) {
			assert false : ex;
		}

		// Reached only when instantiation fails, so callers must handle a null result.
		return null;		
	}

}
