/*
 * A checked exception that carries only a message text, with no cause attached.
 */
package network;

public class CoderException extends Exception
{
  public CoderException(String msg)
  {
    super(msg);
  }
}
