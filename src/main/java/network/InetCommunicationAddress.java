/*
 * Value object pairing one InetAddress with a port, with equality and hashing over both fields and
 * no setters. Serialization writes the address through AddressCodec and then the port as two
 * bytes, and readObject reads them back in the same order.
 */
package network;

import unnamed.AbstractValue;
import unnamed.AddressCodec;

public class InetCommunicationAddress extends AbstractValue
  implements java.io.Serializable
{
  private java.net.InetAddress address;
  private int port;

  public InetCommunicationAddress(java.net.InetAddress address, int port)
  {
    this.address = address;
    this.port = port;
  }

  public java.net.InetAddress getAddress()
  {
    return this.address;
  }

  public int getPort()
  {
    return this.port;
  }

  public int hashCode()
  {
    // A null address makes this, equals and toString throw NullPointerException.
    return this.address.hashCode() + this.port;
  }

  public boolean equals(Object obj)
  {
    if (obj == null) return false;
    if (!(obj instanceof InetCommunicationAddress))
      return false;

    InetCommunicationAddress addr = (InetCommunicationAddress)obj;
    return (this.address.equals(addr.address)) && (this.port == addr.port);
  }

  public String toString()
  {
    return this.address.getHostAddress() + ":" + this.port;
  }

  private InetCommunicationAddress()
  {
  }

  private void readObject(java.io.ObjectInputStream s) throws java.io.IOException 
  {
    this.address = AddressCodec.readAddress(s);
    // Only the low 16 bits of the port survive writeShort, so values read back lie in 0 to 65535.
    this.port = s.readUnsignedShort();
  }

  private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException  {
    AddressCodec.writeAddress(s, this.address);
    s.writeShort(this.port);
  }
}
