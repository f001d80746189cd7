/*
 * Holds a spawn request (class name, argument, auto-start flag and request id) in public fields
 * and serializes them field by field. Serialization goes through CustomObjectOutput and
 * TypedObjectInputStream, so other stream types fail with a ClassCastException.
 */
package solvilix.kernel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

/**
 * Request to spawn an actor, stored in an actor list
 */
public class GameProcess$LaunchInfoContainer implements Serializable{
  public String className;
  public Object argument;
  public boolean autoStart;
  public int requestId;
  
  public GameProcess$LaunchInfoContainer(String className, Object argument, boolean autoStart, int requestId) {
    this.className = className;
    this.argument = argument;
    this.autoStart = autoStart;
    this.requestId = requestId;
  }

  private void writeObject(ObjectOutputStream stream) throws IOException {
    final CustomObjectOutput out = (CustomObjectOutput) stream;
    
    // readObject reads the fields back in this same order: name, argument, flag, id. Changing the
    // order on one side only would misalign every later field.
    out.writeUTF(className);
    out.writeObject(argument);
    out.writeBoolean(autoStart);
    out.writeInt(requestId);
  }

  private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
    final TypedObjectInputStream in = (TypedObjectInputStream) stream;
    this.className = in.readUTF();
    this.argument = in.readObject();
    this.autoStart = in.readBoolean();
    this.requestId = in.readInt();
  }
  
  
  private GameProcess$LaunchInfoContainer() {
    
  }
}
