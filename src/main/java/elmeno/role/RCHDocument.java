/*
 * Plain data model of one parsed actor description, with public fields that RCHParser fills in
 * file order and that readers walk directly. A document holds one root DocComponent. Each
 * component points to its parent, keeps its children by name, lists its DocRole entries and may
 * hold one DocBuilder; each role or builder carries a list of DocParam values. DocLink entries
 * join two components of the same tree and are added only after the whole tree has been read.
 */
package elmeno.role;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

// ============================================================================================
//
//      RCHDocument
//
//      Description d'un acteur lue dans un fichier .rch (RCHParser) : une hiérarchie de
//  composants portant des rôles et un builder, et les liens d'interfaces entre composants.
//  RCHBuilder en construit les Component et les Role.
//
// ============================================================================================
public class RCHDocument
{

    /**
     * The name is the "directory/name" key the document was requested under, without extension.
     */
    public RCHDocument(String name)
    {
        this.name = name;
    }

    public String name;
    /**
     * Null until the first component line; the parser rejects a second root and a file without any
     * component.
     */
    public DocComponent root;
    /**
     * DocLink objects, in the order of the link lines.
     */
    public ArrayList links = new ArrayList();


    public static class DocComponent
    {
        public DocComponent(String name, DocComponent parent)
        {
            this.name = name;
            this.parent = parent;
        }

        public String name;
        /**
         * Null for the root; the parser follows it on each end line to return to the enclosing
         * component.
         */
        public DocComponent parent;
        /**
         * DocRole objects in file order; nothing stops a component from carrying several roles of
         * the same class.
         */
        public ArrayList roles = new ArrayList();
        /**
         * Child name -> DocComponent; the insertion-ordered map keeps declaration order, and the
         * parser rejects a second child with the same name.
         */
        public LinkedHashMap children = new LinkedHashMap();
        /**
         * Null when the component has no builder line; the parser allows at most one builder per
         * component.
         */
        public DocBuilder builder;
    }

    public static class DocRole
    {
        public DocRole(Class roleClass)
        {
            this.roleClass = roleClass;
        }

        public Class roleClass;
        /**
         * DocParam subclasses, in the order of the parameter lines that follow the role line.
         */
        public ArrayList params = new ArrayList();
    }

    public static class DocBuilder
    {
        public DocBuilder(Class builderClass)
        {
            this.builderClass = builderClass;
        }

        public Class builderClass;
        public ArrayList params = new ArrayList();
    }

    // DocLink
    //
    // lien de l'interface 'sourceInterface' (nommée 'targetInterface') du composant source
    // vers le composant cible
    public static class DocLink
    {
        public DocLink(DocComponent source, Class sourceInterface, String targetInterface, DocComponent target)
        {
            this.source = source;
            this.sourceInterface = sourceInterface;
            this.targetInterface = targetInterface;
            this.target = target;
        }

        public DocComponent source;
        public DocComponent target;
        /**
         * Resolved interface Class, while targetInterface keeps the raw word from the file.
         */
        public Class sourceInterface;
        public String targetInterface;
    }

    /**
     * Each subclass matches one type keyword of the file format and fixes the Java type of its
     * value.
     */
    public abstract static class DocParam
    {
        public DocParam(String name)
        {
            this.name = name;
        }

        public String name;
    }

    public static class DocParamInt extends DocParam
    {
        public DocParamInt(String name, int value)
        {
            super(name);
            this.value = value;
        }

        public int value;
    }

    public static class DocParamFloat extends DocParam
    {
        public DocParamFloat(String name, float value)
        {
            super(name);
            this.value = value;
        }

        public float value;
    }

    public static class DocParamString extends DocParam
    {
        public DocParamString(String name, String value)
        {
            super(name);
            this.value = value;
        }

        public String value;
    }

    public static class DocParamBool extends DocParam
    {
        public DocParamBool(String name, boolean value)
        {
            super(name);
            this.value = value;
        }

        public boolean value;
    }

    public static class DocParamVector extends DocParam
    {
        public DocParamVector(String name, Vector3D value)
        {
            super(name);
            this.value = value;
        }

        public Vector3D value;
    }

    public static class DocParamMatrix extends DocParam
    {
        public DocParamMatrix(String name, Matrix3D value)
        {
            super(name);
            this.value = value;
        }

        public Matrix3D value;
    }
}
