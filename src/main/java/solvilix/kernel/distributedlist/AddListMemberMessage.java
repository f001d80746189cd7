/*
 * Carries one item to add to a named list, along with a kernel address, and serializes itself
 * field by field through the project's custom object streams. writeObject and readObject must keep
 * the same order: superclass fields, then content, list name and address. The address is written
 * with an explicit class handle, which is looked up by name once and cached in a static field.
 */
package solvilix.kernel.distributedlist;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.KernelAddress;
import talraren.kernel.Message;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class AddListMemberMessage extends Message {

    private Object content;

    private String listName;

    private KernelAddress address;

    public AddListMemberMessage(Object content, String listName, KernelAddress address) {
        this.content = content;
        this.listName = listName;
        this.address = address;
    }

    public KernelAddress getAddress() {
        return address;
    }

    public String getListName() {
        return listName;
    }

    public Object getContent() {
        return content;
    }

    /**
     * Works only with a CustomObjectOutput; any other ObjectOutputStream fails the cast with
     * ClassCastException.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        CustomObjectOutput output = (CustomObjectOutput) s;

        // Write superclass fields & variables
        output.writeSuperFields(this);

        // Write this class fields & variables
        output.writeObject(content);
        output.writeUTF(listName);
        // The class handle is loaded on first use and reused after that, and readObject uses the
        // same lazy lookup.
        output.writeObjectOfClass(address, (AddListMemberMessage.addressClass == null ? (AddListMemberMessage.addressClass = AddListMemberMessage.loadClass("talraren.kernel.KernelAddress")) : AddListMemberMessage.addressClass));
    }

    private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException {
        TypedObjectInputStream input = (TypedObjectInputStream) s;

        // Read superclass fields & variables
        input.readSuperFields(this);

        // Read this class fields & variables
        content = input.readObject();
        listName = input.readUTF();
        address = (KernelAddress) input.readObjectOfClass((AddListMemberMessage.addressClass == null ? (AddListMemberMessage.addressClass = AddListMemberMessage.loadClass("talraren.kernel.KernelAddress")) : AddListMemberMessage.addressClass));
    }

    /**
     * No-argument constructor for deserialization; readObject then fills the fields.
     */
    private AddListMemberMessage() {
    }

    public static Class addressClass;

    public static Class loadClass(String arg) {
        try {
            return Class.forName(arg);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
