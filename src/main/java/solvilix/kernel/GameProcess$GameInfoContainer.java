/*
 * Pairs an agent address with an arbitrary payload and serializes them through custom stream
 * types. writeObject and readObject cast their streams to CustomObjectOutput and
 * TypedObjectInputStream, so the object can only be written and read through those. The address
 * goes first, typed by the AgentAddress class, and then the payload as a plain object; reading
 * must keep that order.
 */
package solvilix.kernel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import talraren.kernel.AgentAddress;

import unnamed.CustomObjectOutput;
import unnamed.GameProcess;
import unnamed.TypedObjectInputStream;

/**
 * An entry of the games list: a player's game process agent and what it published (GameProcess.joinGame).
 */
public class GameProcess$GameInfoContainer implements Serializable{
  private AgentAddress address;
  
  private Object payload;
  
  public GameProcess$GameInfoContainer(AgentAddress address, Object payload) {
    this.address = address;
    this.payload = payload;
  }
  
  public AgentAddress getAddress() {
    return address;
  }
  
  public Object getPayload() {
    return payload;
  }

  private void writeObject(ObjectOutputStream stream) throws IOException {
    final CustomObjectOutput out = (CustomObjectOutput) stream;
    // The AgentAddress class is looked up once and cached in GameProcess.agentAddressClass, and
    // readObject uses the same cache.
    out.writeObjectOfClass(this.address,GameProcess.agentAddressClass==null
        ? (GameProcess.agentAddressClass = GameProcess.classForName("talraren.kernel.AgentAddress"))
            : GameProcess.agentAddressClass);
    out.writeObject(payload);
  }

  private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
    final TypedObjectInputStream in = (TypedObjectInputStream) stream;

    this.address = (AgentAddress) in.readObjectOfClass(
        GameProcess.agentAddressClass==null
        ? (GameProcess.agentAddressClass = GameProcess.classForName("talraren.kernel.AgentAddress"))
            : GameProcess.agentAddressClass);
    this.payload = in.readObject();
  }
  
  private GameProcess$GameInfoContainer() {
    
  }
}
