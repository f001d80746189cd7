package solvilix.kernel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

/**
* Pour qu'un client contrôle le fonctionnement d'un acteur, il lui suffit d'envoyer un message à cet acteur. Pour cela, <br>
* il a besoin de connaître <i>l'adresse</i> de cet acteur. C'est le rôle de la classe ActorAddress.<br> 
*
*/
public class ActorAddress implements Serializable
{
  public String getName()
  {
    return name;
  }

  public boolean isLocal()
  {
    return local;
  }

  public ActorAddress(String name, boolean local)
  {
    this.name = name;
    this.local = local;
    buildDescription();
  }

  private void buildDescription()
  {
    if (local)
    {
      description = "local:" + name;
    }
    else
    {
      description = "distributed:" + name;
    }

  }

  public String toString()
  {
    return description;
  }

  public boolean equals(Object obj)
  {
    ActorAddress other = (ActorAddress) obj;
    return local == other.local && other.name.equals(name);
  }

  public int hashCode()
  {
    return (name.hashCode() << 1) | (local ? 0 : 1);
  }

  private void writeObject(ObjectOutputStream out) throws IOException
  {
    CustomObjectOutput customOut = (CustomObjectOutput) out;
    customOut.writeUTF(name);
    customOut.writeBoolean(local);
  }

  private void readObject(ObjectInputStream in) throws ClassNotFoundException,
      IOException
  {
    TypedObjectInputStream customIn = (TypedObjectInputStream) in;
    name = customIn.readUTF();
    local = customIn.readBoolean();
    buildDescription();
  }

  /**
   ne pas utiliser, seulement pour la desérialisation...
   */
  private ActorAddress()
  {
  }


  private String name;
  private boolean local;
  private String description;
}
