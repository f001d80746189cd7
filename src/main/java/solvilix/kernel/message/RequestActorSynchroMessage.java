/*
 * A message with no fields of its own: writing and reading only pass the superclass fields through
 * the custom streams. It declares no constructor, so the public default one applies.
 */
package solvilix.kernel.message;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class RequestActorSynchroMessage extends Message {

    private void writeObject(ObjectOutputStream s) throws java.io.IOException {
        CustomObjectOutput output = (CustomObjectOutput) s;

        // Write superclass fields & variables
        output.writeSuperFields(this);
    }

    private void readObject(ObjectInputStream s) throws java.lang.ClassNotFoundException, java.io.IOException {
        TypedObjectInputStream input = (TypedObjectInputStream) s;

        // Read superclass fields & variables
        input.readSuperFields(this);
    }

}
