package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import network.CommunicationSupervisorException;
import network.completenetwork.client.DummyMessage;

/**
 * This class schedules dummy network messages. Tasks are scheduled by specifying the required rate, the message length and
 * the delay at which the flow should start. At update time, tasks are scanned and fired if due time has expired. The next
 * execution time of each task is obtained as an exponentially distributed interval from the required rate.
 */
public class DummyMessageScheduler {

   /**
    * The list of all active tasks.
    */
   private List tasks;

   /**
    * The random source used for the random dummy message delay.
    */
   private Random random;

   /**
    * The datagram sending interface.
    */
   private CommunicationSupervisor supervisor;


   // construction

   /**
    * Builds the dummy message scheduler.
    *
    * @param supervisor the supervisor providing the network access.
    */
   public DummyMessageScheduler( CommunicationSupervisor supervisor ) {

      this.tasks = Collections.synchronizedList( new ArrayList() );
      this.random = new Random();
      this.supervisor = supervisor;
   }

   // attributes

   /**
    * Schedules a dummy message.
    *
    * @param target the message's target.
    * @param key the message's key.
    * @param rate the messages sending rate in msgs/s.
    * @param length the message length in bytes.
    * @param startTime the delay (ms) after which the first message should be sent.
    */
   public void schedule( Comparable target , String key , float rate , int length , int startTime ) {

      DummyTask dm = new DummyTask( target , key , rate , length , startTime );
      this.tasks.add( dm );
   }

   /**
    * Removes all tasks sending dummy messages to the specified target.
    *
    * @param target the target to rid of dummy flow requests.
    */
   public void cancel( Comparable target ) {
      synchronized ( this.tasks ) {
         Iterator tasksIt = this.tasks.iterator();

         while ( tasksIt.hasNext() ) {
            DummyTask dm = (DummyTask) tasksIt.next();
            if ( dm.getTarget().equals( target ) ) {
               tasksIt.remove();
            }
         }
      }
   }

   // accessing

   /**
    * Calls due tasks.
    */
   public void update() {

      long now = System.currentTimeMillis();

      synchronized ( this.tasks ) {
         for ( int i = 0; i < this.tasks.size(); i++ ) {

            DummyTask dm = (DummyTask) this.tasks.get( i );
            dm.fireDue( now );
         }
      }
   }

   // inner classes

   private class DummyTask {

      private Comparable target;

      private String key;

      private float rate;

      private int messageLength;

      private long nextSend;

      private int sentCount;

      private long reportStart;


      /**
       * Builds a new task.
       */
      DummyTask( Comparable target , String key , float rate , int length , int startTime ) {
         this.reportStart = System.currentTimeMillis();
         this.sentCount = 0;
         this.nextSend = System.currentTimeMillis() + startTime;
         this.target = target;
         this.rate = rate;
         this.messageLength = length;
         this.key = key;
      }

      /**
       * Returns the task's target.
       */
      public Comparable getTarget() {
         return this.target;
      }

      /**
       * Fires message sending if due.
       */
      public void fireDue( long now ) {

         // several sendings may be due at once: catch up
         while ( this.nextSend < now ) {
            try {
               getSupervisor( DummyMessageScheduler.this ).put( this.target , this.key , new DummyMessage( this.messageLength ) );
               this.sentCount += this.messageLength;
            }
            catch ( CommunicationSupervisorException csExc ) {

               LogRegistry.logForObject( "events" , this , "Unable to send dummy message to " + this.target + " : "
                     + csExc );
            }
            this.scheduleNext();

            // prints the data rate every 10 seconds
            if ( now - this.reportStart > 10000 ) {

               System.out.println( "deb: " + ( this.sentCount / ( ( now - this.reportStart ) / 1000.0f ) ) );
               this.reportStart = now;
               this.sentCount = 0;
            }
         }
      }

      /**
       * Computes the next send time.
       */
      private void scheduleNext() {
         this.nextSend -= (long) ( 1000 * ( Math.log( getRandom( DummyMessageScheduler.this ).nextFloat() ) / this.rate ) );
      }
   }

   // static accessing

   /**
    * Returns the supervisor used to send the data.
    */
   public static CommunicationSupervisor getSupervisor( DummyMessageScheduler instance ) {
      return instance.supervisor;
   }

   /**
    * Returns the random source used to schedule dummy tasks.
    */
   public static Random getRandom( DummyMessageScheduler instance ) {
      return instance.random;
   }
}
