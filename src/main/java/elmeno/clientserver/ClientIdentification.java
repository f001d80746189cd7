package elmeno.clientserver;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 Identification information of a client.
*/
public class ClientIdentification implements Serializable {

  public ClientIdentification ( String in_userName,
                                String in_version,
                                String in_host,
                                int in_port,
                                String in_pass,
                                int in_passTimeout,
                                String in_clientId ) {
    userName = in_userName;
    host = in_host;
    password = in_pass;
    timeout = in_passTimeout;
    version = in_version;
    clientId = in_clientId;
    port = in_port;
    return;
  }

  /**
   Returns the client id.
   @return The client id.
   */
  public String getClientId() {
    return clientId;
  }

  /**
   Returns the host name.
   @return The host name.
   */
  public String getHost() { return host; }

  /**
   Returns the user name.
   @return The user name.
   */
  public String getUserName() { return userName; }

  /**
   Returns the password.
   @return The password.
   */
  public String getPassword() { return password; }

  /**
   Returns the password timeout.
   @return The password timeout.
   */
  public int getTimeout() { return timeout; }

  /**
   Returns the port.
   @return The port.
   */
  public int getPort() { return port; }

  /**
   Returns the version.
   @return The version.
   */
  public String getVersion() { return version; }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeUTF (userName);
    out.writeUTF (host);
    out.writeUTF (password);
    out.writeInt (timeout);
    out.writeInt (port);
    out.writeUTF (version);
    out.writeUTF (clientId);
  }

  private void readObject(ObjectInputStream in) throws IOException {
    userName = in.readUTF();
    host = in.readUTF();
    password = in.readUTF();
    timeout = in.readInt();
    port = in.readInt();
    version = in.readUTF();
    clientId = in.readUTF();
  }

  private String userName;
  private String host;
  private String password;
  private int timeout;
  private String version;
  private int port;
  private String clientId;

  protected ClientIdentification() {
    return;
  }
}
