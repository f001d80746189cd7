/*
 * Extends the base client identification with a label and a ServerInfo object, and gives both a
 * custom serialized form. The constructor passes the seven shared values to the superclass. The
 * two private stream hooks put the superclass part first, then the label as UTF, then serverInfo
 * as an object, and reading must take them back in that same order. Both hooks cast the stream, so
 * they only work with a CustomObjectOutput on write and a TypedObjectInputStream on read.
 */
package elmeno.clientserver;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

import elmeno.agent.ServerInfo;

/**
 Client identification with a label and server information.
*/
public class FirstClientIdentification extends ClientIdentification {

  public FirstClientIdentification ( String in_label,
                                     String in_userName,
                                     String in_version,
                                     String in_host,
                                     int in_port,
                                     String in_pass,
                                     int in_timeout,
                                     String in_clientId,
                                     ServerInfo in_serverInfo
                                     ) {
    super(in_userName,in_version,in_host,in_port,in_pass,in_timeout,in_clientId);
    label = in_label;
    serverInfo = in_serverInfo;
    return;
  }

  public ServerInfo getServerInfo() {
    return serverInfo;
  }

  public String getLabel() {
    return label;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    ((CustomObjectOutput)out).writeSuperFields(this);
    out.writeUTF(label);
    out.writeObject(serverInfo);
  }

  /**
   * Mirrors writeObject step for step; reading the label before the superclass part would misalign
   * every later field.
   */
  private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
    ((TypedObjectInputStream)in).readSuperFields(this);
    label = in.readUTF();
    serverInfo = (ServerInfo)in.readObject();
  }

  protected FirstClientIdentification() {
    return;
  }

  private String label;
  private ServerInfo serverInfo;
}
