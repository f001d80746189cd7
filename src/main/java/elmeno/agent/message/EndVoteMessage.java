/*
 * Sent by VoteServerAgent when a vote ends, naming the vote id and whether it passed;
 * VoteClientAgent acts on it only when the id matches its current vote.
 */
package elmeno.agent.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class EndVoteMessage extends Message {

    private int voteId;

    private boolean passed;

    public EndVoteMessage(int voteId, boolean passed) {
        this.voteId = voteId;
        this.passed = passed;
    }

    public boolean getPassed() {
        return passed;
    }

    public int getVoteId() {
        return voteId;
    }

    /**
     * voteId, then passed, after the superclass fields; readObject reads them in the same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        ((CustomObjectOutput) out).writeSuperFields(this);
        out.writeInt(voteId);
        out.writeBoolean(passed);
    }

    private void readObject(ObjectInputStream in) throws IOException {
        ((TypedObjectInputStream) in).readSuperFields(this);
        voteId = in.readInt();
        passed = in.readBoolean();
    }

    private EndVoteMessage() {
    }
}
