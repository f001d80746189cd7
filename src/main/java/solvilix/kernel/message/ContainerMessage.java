/*
 * Wraps an ActorMessage and records a timestamp from System.currentTimeMillis when it is built.
 * Only the superclass fields and the actor message cross the stream; the timestamp is not written.
 * readObject sets the timestamp again from the local clock, so on the receiving side it marks the
 * time of deserialization rather than the time of creation.
 */
package solvilix.kernel.message;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import solvilix.kernel.ActorMessage;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class ContainerMessage extends Message {

    private ActorMessage actorMessage;

    private long timestamp;

    public ContainerMessage(ActorMessage actorMessage) {
        this.actorMessage = actorMessage;
        timestamp = System.currentTimeMillis();
    }

    public ActorMessage getActorMessage() {
        return actorMessage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    private void writeObject(ObjectOutputStream s) throws java.io.IOException {
        CustomObjectOutput output = (CustomObjectOutput) s;

        // Write superclass fields & variables
        output.writeSuperFields(this);

        // Write this class fields & variables
        output.writeObject(actorMessage);
    }

    private void readObject(ObjectInputStream s) throws java.lang.ClassNotFoundException, java.io.IOException {
        TypedObjectInputStream input = (TypedObjectInputStream) s;

        // Read superclass fields & variables
        input.readSuperFields(this);

        // Read this class fields & variables
        actorMessage = (ActorMessage) input.readObject();

        timestamp = System.currentTimeMillis();
    }

    private ContainerMessage() {
    }

}
