/*
 * Turns .rch text files into RCHDocument trees and caches them by their "directory/name" key.
 * parse strips any extension and returns the cached document, or reads the file through
 * DataArchive. parseLines then builds the component tree in one pass and afterwards resolves the
 * deferred link lines against it. loadList and loadDirectory only collect names; when the parser
 * was built with preload, they parse each one at once, so file errors surface at load time. Format
 * and lookup errors are thrown as RuntimeException with a message naming the file.
 */
package elmeno.role;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import unnamed.DataArchive;
import unnamed.VfsManager;

import elmeno.role.RCHDocument.DocBuilder;
import elmeno.role.RCHDocument.DocComponent;
import elmeno.role.RCHDocument.DocLink;
import elmeno.role.RCHDocument.DocParamBool;
import elmeno.role.RCHDocument.DocParamFloat;
import elmeno.role.RCHDocument.DocParamInt;
import elmeno.role.RCHDocument.DocParamMatrix;
import elmeno.role.RCHDocument.DocParamString;
import elmeno.role.RCHDocument.DocParamVector;
import elmeno.role.RCHDocument.DocRole;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

// ============================================================================================
//
//      RCHParser
//
//      Lit les descriptions d'acteurs (.rch, sous le répertoire "rch") en RCHDocument, par
//  nom "répertoire/nom". Une ligne par élément, '#' commente la fin de ligne, ${clé} est
//  remplacé par la propriété 'clé' :
//
//      component <nom>                     ouvre un composant (dans le composant courant)
//      role <Classe>                       rôle du composant (elmeno.role.application)
//      builder <Classe>                    builder du composant (elmeno.builder.component)
//      int|float|bool|string <nom> <valeur>            paramètre du dernier rôle ou builder
//      vector <nom> <x> <y> <z>
//      matrix <nom> <m11> <m12> ... <m33>
//      end                                 ferme le composant courant
//      link <source> <Interface> <nom d'interface> <cible>
//                                          lien (chemins "racine/fils/...", interface
//                                          de elmeno.role.application.interf, '*' : tout nom)
//
// ============================================================================================
public class RCHParser
{

    /**
     * All paths are relative to this directory in the DataArchive context: the document
     * "actors/door" is read from rch/actors/door followed by a dot and the extension.
     */
    public static final String ROOT_DIRECTORY = "rch";

    /**
     * properties supplies the ${key} values; preload makes loadList and loadDirectory parse each
     * name as soon as it is declared.
     */
    public RCHParser(VfsManager context, Properties properties, boolean preload)
    {
        this.context = context;
        this.properties = properties;
        this.preload = preload;
    }

    // loadList
    //
    // les documents nommés, un par ligne, dans le fichier liste du répertoire
    public void loadList(String directory, String listFile)
    {
        String path = ROOT_DIRECTORY + "/" + directory + "/" + listFile;
        // A missing list file is not an error; the directory then declares nothing.
        if (!DataArchive.fileExists(context, path)) return;

        ArrayList lines = readLines(path);
        for (int i = 0; i < lines.size(); ++i) {

            // Comments are stripped but ${} is not substituted in list files; blank and
            // comment-only lines are skipped.
            String name = stripComment((String)lines.get(i)).trim();
            if (name.length() == 0) continue;

            // Removing the extension plus its dot makes "door" and "door" with the extension
            // declare the same name, e.g. "actors/door" for a list in directory "actors".
            if (name.endsWith("." + RCHBuilder.extension)) name = name.substring(0, name.length() - RCHBuilder.extension.length() - 1);
            declare(directory + "/" + name);
        }
    }

    // loadDirectory
    //
    // tous les documents .rch du répertoire
    public void loadDirectory(String directory)
    {
        String path = ROOT_DIRECTORY + "/" + directory;
        // A missing directory is ignored, like a missing list file.
        if (!DataArchive.isDirectory2(context, path)) return;

        String[] files = DataArchive.listDirectory(context, path);
        for (int i = 0; i < files.length; ++i) {

            String file = files[i];
            // Only entries ending in a dot plus the extension are declared; other files are
            // skipped.
            if (file.endsWith("." + RCHBuilder.extension)) {

                declare(directory + "/" + file.substring(0, file.length() - RCHBuilder.extension.length() - 1));
            }
        }
    }

    // parse
    //
    // le document d'un nom "répertoire/nom" (l'extension est facultative)
    public RCHDocument parse(String name)
    {
        // Stripping the extension first makes "a/b" and "a/b" with the extension share one cache
        // entry.
        if (name.endsWith("." + RCHBuilder.extension)) name = name.substring(0, name.length() - RCHBuilder.extension.length() - 1);

        RCHDocument document = (RCHDocument)documents.get(name);
        if (document == null) {

            // A read that throws leaves nothing in the cache, so a later call reads the file
            // again.
            document = read(name);
            documents.put(name, document);
        }

        return document;
    }


    // Fonctions internes

    private void declare(String name)
    {
        // Keeps one entry per name in first-declared order; parsing again is cheap because parse
        // returns the cached document.
        if (!declared.contains(name)) declared.add(name);

        if (preload) parse(name);
    }

    private RCHDocument read(String name)
    {
        return parseLines(name, readLines(ROOT_DIRECTORY + "/" + name + "." + RCHBuilder.extension));
    }

    private ArrayList readLines(String path)
    {
        ArrayList lines = new ArrayList();

        InputStream stream = DataArchive.openStream(context, path);
        // A null stream becomes an error naming the path, instead of a failure later in the
        // reader.
        if (stream == null) throw new RuntimeException("RCHParser: unable to open '" + path + "'");

        try {

            // Files are decoded as UTF-8 whatever the platform default is.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) lines.add(line);
            reader.close();

        } catch (IOException what) {

            throw new RuntimeException("RCHParser: unable to read '" + path + "'", what);
        }

        return lines;
    }

    private RCHDocument parseLines(String name, ArrayList lines)
    {
        RCHDocument document = new RCHDocument(name);

        // current is the innermost open component and params is the list that parameter lines are
        // appended to; component and end reset params to null, so a parameter line right after
        // them is rejected instead of going to an earlier role.
        DocComponent current = null;
        ArrayList params = null;
        // Link lines are kept as word arrays and resolved after the loop, so a link may name
        // components declared further down the file.
        ArrayList links = new ArrayList();

        for (int number = 0; number < lines.size(); ++number) {

            // Comments are stripped before substitution, so a '#' coming from a property value
            // stays in the line.
            String line = substitute(stripComment((String)lines.get(number))).trim();
            if (line.length() == 0) continue;

            String[] words = line.split("\\s+");
            String keyword = words[0];
            // Location prefix with a 1-based line number, e.g. "actors/door:12: ".
            String where = name + ":" + (number + 1) + ": ";

            if (keyword.equals("component")) {

                check(words.length == 2, where + "component <name>");

                DocComponent component = new DocComponent(words[1], current);
                // With no open component, the new one becomes the root; once the root is closed
                // current is null again, so a second top-level component fails the root check.
                if (current == null) {

                    check(document.root == null, where + "only one root component");
                    document.root = component;

                } else {

                    check(!current.children.containsKey(words[1]), where + "component '" + words[1] + "' already exists");
                    current.children.put(words[1], component);
                }

                current = component;
                params = null;

            } else if (keyword.equals("end")) {

                check(current != null, where + "'end' without component");
                current = current.parent;
                params = null;

            } else if (keyword.equals("role")) {

                check(current != null && words.length == 2, where + "role <class> inside a component");

                // Short class names get the application package; names containing a dot are used
                // as given.
                DocRole role = new DocRole(findClass(words[1], RCHBuilder.applicationPackage, where));
                current.roles.add(role);
                // Later parameter lines go to this role until the next role, builder, component or
                // end line.
                params = role.params;

            } else if (keyword.equals("builder")) {

                check(current != null && words.length == 2, where + "builder <class> inside a component");
                check(current.builder == null, where + "one builder per component");

                current.builder = new DocBuilder(findClass(words[1], RCHBuilder.componentPackage, where));
                params = current.builder.params;

            } else if (keyword.equals("link")) {

                check(words.length == 5, where + "link <source> <interface> <name> <target>");
                links.add(words);

            } else {

                // Any other keyword is taken as a parameter type; an unknown one passes these
                // checks and is rejected at the end of parseParam, but outside a role or builder
                // it fails here first.
                check(params != null, where + "parameter outside a role or builder");
                check(words.length >= 2, where + "parameter without name");

                params.add(parseParam(keyword, words[1], line, words, where));
            }
        }

        // Every component must be closed by end; the message names the innermost one still open.
        check(current == null, name + ": component '" + (current == null ? "" : current.name) + "' not closed");
        check(document.root != null, name + ": no component");

        for (int i = 0; i < links.size(); ++i) {

            String[] words = (String[])links.get(i);
            // Link errors carry no line number, only the source and target paths.
            String where = name + ": link " + words[1] + " -> " + words[4] + ": ";

            // Source and target are resolved against the finished tree and the interface class in
            // the interface package; the name word, '*' included, is kept as written.
            document.links.add(new DocLink(findComponent(document, words[1], where),
                                           findClass(words[2], RCHBuilder.interfacePackage, where),
                                           words[3],
                                           findComponent(document, words[4], where)));
        }

        return document;
    }

    /**
     * Returns one DocParam subclass per type keyword; number syntax errors become RuntimeException
     * carrying the location, and an unmatched keyword falls through to the final throw.
     */
    private Object parseParam(String type, String name, String line, String[] words, String where)
    {
        try {

            if (type.equals("int")) {

                check(words.length == 3, where + "int <name> <value>");
                return new DocParamInt(name, Integer.parseInt(words[2]));

            } else if (type.equals("float")) {

                check(words.length == 3, where + "float <name> <value>");
                return new DocParamFloat(name, Float.parseFloat(words[2]));

            } else if (type.equals("bool")) {

                // Only the exact lowercase words true and false are accepted.
                check(words.length == 3 && (words[2].equals("true") || words[2].equals("false")), where + "bool <name> true|false");
                return new DocParamBool(name, words[2].equals("true"));

            } else if (type.equals("string")) {

                // la valeur est le reste de la ligne ; "" est la chaîne vide
                String value = line.substring(line.indexOf(name, type.length()) + name.length()).trim();
                // Example: string title "Big door" gives Big door. The search for the name starts
                // after the keyword, and inner spaces are kept as written because the value comes
                // from the line, not from the split words; a line with no value gives the empty
                // string.
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) value = value.substring(1, value.length() - 1);
                return new DocParamString(name, value);

            } else if (type.equals("vector")) {

                check(words.length == 5, where + "vector <name> <x> <y> <z>");
                return new DocParamVector(name, new Vector3D(Float.parseFloat(words[2]), Float.parseFloat(words[3]), Float.parseFloat(words[4])));

            } else if (type.equals("matrix")) {

                check(words.length == 11, where + "matrix <name> <9 values>");
                float[] m = new float[9];
                // words[2] to words[10] fill m in file order and go to Matrix3D in that order, m11
                // first.
                for (int i = 0; i < 9; ++i) m[i] = Float.parseFloat(words[i + 2]);
                return new DocParamMatrix(name, new Matrix3D(m[0], m[1], m[2], m[3], m[4], m[5], m[6], m[7], m[8]));
            }

        } catch (NumberFormatException what) {

            throw new RuntimeException(where + "bad value for '" + name + "': " + what.getMessage());
        }

        // Reached when the keyword matches no type, e.g. an "integer" line inside a role.
        throw new RuntimeException(where + "unknown keyword '" + type + "'");
    }

    private DocComponent findComponent(RCHDocument document, String path, String where)
    {
        // Example: with root "door", the path "door/hinge/pin" starts at the root, then takes
        // child hinge, then its child pin; the path "door" alone returns the root.
        String[] names = path.split("/");

        check(names[0].equals(document.root.name), where + "path '" + path + "' must start at '" + document.root.name + "'");

        DocComponent component = document.root;
        for (int i = 1; i < names.length; ++i) {

            component = (DocComponent)component.children.get(names[i]);
            check(component != null, where + "no component '" + path + "'");
        }

        return component;
    }

    private Class findClass(String name, String defaultPackage, String where)
    {
        // Example: "Door" with the application package becomes that package plus ".Door", while
        // "x.y.Door" is loaded as written; Class.forName also initializes the class.
        String className = name.indexOf('.') < 0 ? defaultPackage + "." + name : name;

        try {

            return Class.forName(className);

        } catch (ClassNotFoundException what) {

            throw new RuntimeException(where + "class not found: " + className);
        }
    }

    private String stripComment(String line)
    {
        // The first '#' anywhere cuts the line, including one inside a quoted string value.
        int index = line.indexOf('#');
        return index < 0 ? line : line.substring(0, index);
    }

    private String substitute(String line)
    {
        int start;
        // Each pass rescans the rebuilt line from its start, so a value that itself contains
        // ${...} is expanded too; an unclosed ${ stops the loop and stays in the line.
        while ((start = line.indexOf("${")) >= 0) {

            int end = line.indexOf('}', start);
            if (end < 0) break;

            String key = line.substring(start + 2, end);
            // An unknown key becomes the empty string: with speed=2.5, "float speed ${speed}"
            // becomes "float speed 2.5", but with no speed property it becomes "float speed ",
            // which then fails the word count.
            line = line.substring(0, start) + properties.getProperty(key, "") + line.substring(end + 1);
        }

        return line;
    }

    private void check(boolean condition, String message)
    {
        if (!condition) throw new RuntimeException("RCHParser: " + message);
    }

    private VfsManager context;
    private Properties properties;
    private boolean preload;
    /**
     * Cache keyed by name without extension; documents are never removed from it.
     */
    private HashMap documents = new HashMap();
    private ArrayList declared = new ArrayList();
}
