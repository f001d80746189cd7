/*
 * Pairs a statement string with a boolean truth value. Serialization writes the superclass fields,
 * then the statement as UTF and then the boolean, and readObject reads them back in that order.
 */
package solvilix.kernel.message;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class TruthMessage extends Message {

    private boolean truth;

    private String statement;

    /**
     * Parameters come statement first and truth second, which is also the wire order, even though
     * the fields are declared the other way round.
     */
    public TruthMessage(String statement, boolean truth) {
        this.statement = statement;
        this.truth = truth;
    }

    public boolean getTruth() {
        return truth;
    }

    public String getStatement() {
        return statement;
    }

    private void writeObject(ObjectOutputStream s) throws java.io.IOException {
        CustomObjectOutput output = (CustomObjectOutput) s;

        // Write superclass fields & variables
        output.writeSuperFields(this);

        // Write this class fields & variables
        output.writeUTF(statement);
        output.writeBoolean(truth);
    }

    private void readObject(ObjectInputStream s) throws java.lang.ClassNotFoundException, java.io.IOException {
        TypedObjectInputStream input = (TypedObjectInputStream) s;

        // Read superclass fields & variables
        input.readSuperFields(this);

        // Read this class fields & variables
        statement = input.readUTF();
        truth = input.readBoolean();
    }

    /**
     * Leaves statement null and truth false until readObject runs.
     */
    private TruthMessage() {
    }

}
