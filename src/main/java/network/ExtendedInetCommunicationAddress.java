/*
 * Value object holding a local address, a remote address and a port, with equality and hashing
 * over all three fields and no setters. Custom serialization writes both addresses through
 * AddressCodec, local first, then the port as two bytes. readObject reads them back in exactly
 * that order, so the two methods must change together.
 */
package network;

import unnamed.AbstractValue;
import unnamed.AddressCodec;

public class ExtendedInetCommunicationAddress extends AbstractValue
  implements java.io.Serializable
{
  private java.net.InetAddress localAddress;
  private java.net.InetAddress remoteAddress;
  private int port;

  public ExtendedInetCommunicationAddress(java.net.InetAddress localAddress, java.net.InetAddress remoteAddress, int port)
  {
    this.localAddress = localAddress;
    this.remoteAddress = remoteAddress;
    this.port = port;
  }

  public java.net.InetAddress getLocalAddress()
  {
    return this.localAddress;
  }

  public java.net.InetAddress getRemoteAddress()
  {
    return this.remoteAddress;
  }

  public int getPort()
  {
    return this.port;
  }

  public int hashCode()
  {
    // Sums the three parts, so a null address throws NullPointerException here, as it also does in
    // equals and toString.
    return this.localAddress.hashCode() + this.remoteAddress.hashCode() + this.port;
  }

  public boolean equals(Object obj)
  {
    if (obj == null) return false;
    if (!(obj instanceof ExtendedInetCommunicationAddress))
      return false;

    ExtendedInetCommunicationAddress addr = (ExtendedInetCommunicationAddress)obj;
    return (this.localAddress.equals(addr.localAddress)) && (this.remoteAddress.equals(addr.remoteAddress)) && (this.port == addr.port);
  }

  public String toString()
  {
    // Produces local, remote and port joined by colons, using the numeric host text of each
    // address.
    return this.localAddress.getHostAddress() + ":" + this.remoteAddress.getHostAddress() + ":" + this.port;
  }

  private ExtendedInetCommunicationAddress()
  {
  }

  private void readObject(java.io.ObjectInputStream s) throws java.io.IOException 
  {
    this.localAddress = AddressCodec.readAddress(s);
    this.remoteAddress = AddressCodec.readAddress(s);
    // The port travels as 16 bits: writeShort keeps only the low bits and readUnsignedShort yields
    // 0 to 65535, so for example 70000 comes back as 4464.
    this.port = s.readUnsignedShort();
  }

  private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException  {
    AddressCodec.writeAddress(s, this.localAddress);
    AddressCodec.writeAddress(s, this.remoteAddress);
    s.writeShort(this.port);
  }
}
