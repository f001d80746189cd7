package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AxisInverser$AxisInverserInputData implements Serializable {

    private boolean inverted;

    public AxisInverser$AxisInverserInputData(boolean flag) {
        inverted = flag;
    }

    public boolean getInverted() {
        return inverted;
    }

    private void writeObject(ObjectOutputStream objectoutputstream)
        throws IOException {
        objectoutputstream.writeBoolean(inverted);
    }

    private void readObject(ObjectInputStream objectinputstream)
            throws ClassNotFoundException, IOException {
        inverted = objectinputstream.readBoolean();
    }

    private AxisInverser$AxisInverserInputData() {
    }

}
