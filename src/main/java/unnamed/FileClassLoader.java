/*
 * Class loader that defines classes from explicitly registered class files, mapped from class name
 * to file path, and otherwise defers to the superclass lookup; a static helper also wraps
 * Class.forName.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class FileClassLoader extends ClassLoader {

    public FileClassLoader( ClassLoader parent ) {
        super(parent);
    }

    public void addClassFile( String className, File path ) {
        assert path.exists();
        classFiles.put(className,path);
    }

    /**
     * Registered names are read whole from disk and defined here; unregistered names fall through
     * to ClassLoader.findClass, which throws ClassNotFoundException.
     */
    protected Class findClass( String s ) throws ClassNotFoundException {
        if (classFiles.containsKey(s)) {
            File classFile = (File) classFiles.get(s);
            byte[] data = readFile(classFile);
            System.out.println("FileClassLoader: loading class "+s+" ...");
            return defineClass(s,data,0,data.length);
        }
        else
            return super.findClass(s);
    }

    private byte[] readFile( File f ) {
        try {
            DataInputStream fis = new DataInputStream(new BufferedInputStream(new FileInputStream(f)));
            // Sizing the buffer to the file length lets readFully read the whole class file in one
            // call.
            byte[] chunk = new byte[(int) f.length()];
            fis.readFully(chunk);
            fis.close();
            return chunk;
        }
        catch (IOException e) {
            assert false: "Error while loading class in file '"+f+"': "+e;
        }
        return null;
    }

    private HashMap classFiles = new HashMap();

    public static Class classForName( String s ) {
        try {
            // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError
            // carrying the same message.
            return Class.forName(s);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    public static Class classCache;
}
