/*
 * A chat line with its sender name, written as two UTF strings after the superclass fields.
 */
package elmeno.agent.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class ChatMessage extends Message {

    private String text;

    private String sender;

    public ChatMessage(String sender, String text) {
        this.sender = sender;
        this.text = text;
    }

    public String getSender() {
        return sender;
    }

    public String getText() {
        return text;
    }

    /**
     * writeUTF rejects null, so sender and text must both be set, and each is limited to 65535
     * encoded bytes.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        CustomObjectOutput customOut = (CustomObjectOutput) out;
        customOut.writeSuperFields(this);
        customOut.writeUTF(sender);
        customOut.writeUTF(text);
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException,
            IOException {
        TypedObjectInputStream typedInputStream = (TypedObjectInputStream) in;
        typedInputStream.readSuperFields(this);
        // sender is read before text, matching writeObject; swapping the reads would put the text
        // in the sender field.
        sender = typedInputStream.readUTF();
        text = typedInputStream.readUTF();
    }

    private ChatMessage() {
    }
}
