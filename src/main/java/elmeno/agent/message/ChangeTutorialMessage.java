/*
 * Carries a single tutorial step number and serializes it as one int after the superclass fields.
 */
package elmeno.agent.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class ChangeTutorialMessage extends Message {

    private int tutorialStep;

    public ChangeTutorialMessage(int tutorialStep) {
        this.tutorialStep = tutorialStep;
    }

    public int getTutorialStep() {
        return tutorialStep;
    }

    /**
     * Needs a CustomObjectOutput; readObject must read exactly one int after the superclass fields
     * to stay in step.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        CustomObjectOutput customOut = (CustomObjectOutput) out;
        customOut.writeSuperFields(this);
        customOut.writeInt(tutorialStep);
    }

    private void readObject(ObjectInputStream in) throws IOException {
        TypedObjectInputStream typedInputStream = (TypedObjectInputStream) in;
        typedInputStream.readSuperFields(this);
        tutorialStep = typedInputStream.readInt();
    }

    private ChangeTutorialMessage() {
    }
}
