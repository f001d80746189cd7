/*
 * Holds a sender address, a recipient address and a time that starts at -1, and supports shallow
 * cloning. Its custom serialization casts the streams to CustomObjectOutput and
 * TypedObjectInputStream, so it can only be serialized through those stream types.
 */
package solvilix.kernel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class ActorMessage implements Cloneable, Serializable {
  private ActorAddress sender;
  private ActorAddress recipient;
  private double time = -1;

  public ActorAddress getRecipient() {
    return recipient;
  }

  public ActorAddress getSender() {
    return sender;
  }

  /**
   * This is a shallow copy, so the clone shares the same sender and recipient objects. The catch
   * cannot run because the class implements Cloneable. Declaring the method final stops subclasses
   * from overriding it.
   */
  public final Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      assert false : "Unable to clone object of class " + getClass().getName();
    }
    return null;
  }

  public double getTime() {
    return time;
  }

  public void setRecipient(ActorAddress recipient) {
    this.recipient = recipient;
  }

  public void setSender(ActorAddress sender) {
    this.sender = sender;
  }

  public void setTime(double time) {
    this.time = time;
  }

  /**
   * Writes the address of the sender.
   *
   * @serialData Writes the <code>ActorAddress</code> object of the sender.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    // The cast throws ClassCastException on a plain ObjectOutputStream.
    CustomObjectOutput fileSystemObjectOutputStream = (CustomObjectOutput)out;
    fileSystemObjectOutputStream.writeObjectOfClass(sender, ActorAddress.class);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    TypedObjectInputStream fileSystemObjectInputStream = (TypedObjectInputStream)in;
    // readObject reads in the same order that writeObject writes, so the two methods must change
    // together.
    sender = (ActorAddress)fileSystemObjectInputStream.readObjectOfClass(ActorAddress.class);
  } 
}
