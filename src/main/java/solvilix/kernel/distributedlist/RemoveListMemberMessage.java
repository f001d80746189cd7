/*
 * Names one member to remove. It is serialized as the superclass fields followed by the member
 * name as a UTF string, and readObject restores the same two parts in the same order.
 */
package solvilix.kernel.distributedlist;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class RemoveListMemberMessage extends Message {
    
    private String memberName;
    
    public RemoveListMemberMessage(String memberName) {
        this.memberName = memberName;
    }
    
    public String getMemberName() {
        return memberName;
    }
    
    /**
     * Requires the stream to be a CustomObjectOutput; otherwise the cast throws
     * ClassCastException.
     */
    private void writeObject(ObjectOutputStream s) throws java.io.IOException {
        CustomObjectOutput output = (CustomObjectOutput) s;
        
        // Write superclass fields & variables
        output.writeSuperFields(this);
        
        // Write this class fields & variables
        output.writeUTF(memberName);
    }
    
    private void readObject(ObjectInputStream s) throws java.lang.ClassNotFoundException, java.io.IOException {
        TypedObjectInputStream input = (TypedObjectInputStream) s;
        
        // Read superclass fields & variables
        input.readSuperFields(this);
        
        // Read this class fields & variables
        memberName = input.readUTF();
    }
    
    /**
     * Leaves memberName null until readObject fills it during deserialization.
     */
    private RemoveListMemberMessage() {
    }
    
}
