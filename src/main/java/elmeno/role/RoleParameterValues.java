/*
 * Keeps, per role class string, an ordered list of typed, named values that addParameter builds up
 * and getParameters reads back. Custom serialization writes the number of role classes, then for
 * each class its name, its entry count and each entry's type byte, name and value object.
 * readObject reads the same layout in the same order and rebuilds the lists through addParameter.
 */
package elmeno.role;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Role parameter values that overwrite those of an RCH document, by role
 * class (RCHBuilder): each is typed 0 int, 1 string, 2 boolean, 3 Vector3D,
 * 4 Matrix3D.
 */
public class RoleParameterValues implements Serializable
{
    public static class Parameter
    {
        public int type;
        public String name;
        public Object value;

        public Parameter(int type, String name, Object value)
        {
            this.type = type;
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Maps a role class to an ArrayList of Parameter in insertion order; a class that never had an
     * addition has no entry at all, not an empty list.
     */
    private HashMap parametersByRole = new HashMap();

    public RoleParameterValues()
    {
    }

    public void addParameter(String roleClass, int type, String name, Object value)
    {
        ArrayList list = (ArrayList) parametersByRole.get(roleClass);
        // The list is created on the first addition for a class; adding the same name twice keeps
        // both entries, in order.
        if (list == null)
        {
            list = new ArrayList();
            parametersByRole.put(roleClass, list);
        }
        list.add(new Parameter(type, name, value));
    }

    /** The overwrites for a role class, or null. */
    public ArrayList getParameters(String roleClass)
    {
        return (ArrayList) parametersByRole.get(roleClass);
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(parametersByRole.size());
        for (Iterator it = parametersByRole.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            ArrayList list = (ArrayList) entry.getValue();
            out.writeUTF((String) entry.getKey());
            out.writeInt(list.size());
            for (int i = 0; i < list.size(); i++)
            {
                Parameter p = (Parameter) list.get(i);
                // The type is written as one byte, so only its low 8 bits are kept; the small type
                // codes fit.
                out.writeByte(p.type);
                out.writeUTF(p.name);
                out.writeObject(p.value);
            }
        }
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
    {
        // A new map is needed because deserializing a Serializable class skips its field
        // initializers, which would leave the field null before addParameter uses it.
        parametersByRole = new HashMap();
        int roles = in.readInt();
        for (int r = 0; r < roles; r++)
        {
            String roleClass = in.readUTF();
            int count = in.readInt();
            for (int i = 0; i < count; i++)
            {
                int type = in.readByte();
                String name = in.readUTF();
                // The value object is read before addParameter runs, keeping the stream order of
                // type, name, then value.
                addParameter(roleClass, type, name, in.readObject());
            }
        }
    }
}
