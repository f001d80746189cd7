/*
 * An IOException subtype carrying only a message, so handlers for IOException also catch it.
 */
package network;

public class CommunicationSupervisorException extends java.io.IOException
{
  public CommunicationSupervisorException(String message)
  {
    super(message);
  }
}
