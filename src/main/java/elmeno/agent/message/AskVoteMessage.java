/*
 * Carries a vote request from VoteClientAgent to VoteServerAgent: the target object handed to the
 * outcome handler on success, a title, an optional detail, the pass ratio and the HUD colour. The
 * private writeObject and readObject hooks define its wire form and must keep the same field
 * order.
 */
package elmeno.agent.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class AskVoteMessage extends Message {

    private String title;

    private Object target;

    private float passRatio;

    private String detail;

    private float hudRed;

    private float hudGreen;

    private float hudBlue;

    public AskVoteMessage(Object target, String title, String detail, float passRatio,
            float hudRed, float hudGreen, float hudBlue) {
                this.title = title;
                this.target = target;
                this.passRatio = passRatio;
                this.detail = detail;
                this.hudRed = hudRed;
                this.hudBlue = hudBlue;
                this.hudGreen = hudGreen;
    }

    public float getHudRed() {
        return hudRed;
    }

    public float getHudGreen() {
        return hudGreen;
    }

    public float getHudBlue() {
        return hudBlue;
    }

    public String getTitle() {
        return title;
    }

    public Object getTarget() {
        return target;
    }

    public float getPassRatio() {
        return passRatio;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Requires a CustomObjectOutput stream; any other ObjectOutputStream fails the cast. title
     * uses writeUTF and so must be non-null, while detail goes through writeObject, which accepts
     * the null that startRaceVote passes.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        CustomObjectOutput customOut = (CustomObjectOutput) out;
        customOut.writeSuperFields(this);
        // target is written as an object, so whatever it refers to must be serializable by this
        // stream.
        out.writeObject(target);
        out.writeUTF(title);
        out.writeObject(detail);
        out.writeFloat(passRatio);
        out.writeFloat(hudRed);
        out.writeFloat(hudGreen);
        out.writeFloat(hudBlue);
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException,
            IOException {
        TypedObjectInputStream typedInputStream = (TypedObjectInputStream) in;
        typedInputStream.readSuperFields(this);
        // Reads in exactly the order writeObject wrote; reordering either side corrupts every
        // later field.
        target = in.readObject();
        title = in.readUTF();
        detail = (String) in.readObject();
        passRatio = in.readFloat();
        hudRed = in.readFloat();
        hudGreen = in.readFloat();
        hudBlue = in.readFloat();
    }

    private AskVoteMessage() {
    }
}
