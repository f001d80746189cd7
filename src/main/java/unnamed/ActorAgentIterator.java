package unnamed;

import java.util.Iterator;

import solvilix.kernel.ActorAgent;

/**
 * Unlike the basic iterator, this is capable of filtering inactive agents.
 */
public class ActorAgentIterator {

   private Iterator iterator;

   public ActorAgentIterator( Iterator iterator ) {

      this.iterator = iterator;
   }

   public boolean hasNext() {
      return this.iterator.hasNext();
   }

   /**
    * Returns the actor represented by the next agent, or <code>null</code> if it is inactive.
    */
   public Actor nextActor() {

      ActorAgent agent = (ActorAgent) this.iterator.next();
      if ( !agent.isActive() ) {
         return null;
      }
      return agent.getActor();
   }
}
