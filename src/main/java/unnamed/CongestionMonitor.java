package unnamed;

/**
 * A network congestion monitor. 
 */
public class CongestionMonitor {

    // Private instance variables.

    // The number of established peer connections.
    private int failures;

    // The balance of state changes.
    private int successes;

    // True iff there is no congestion situation.
    private boolean healthy; 

    // The bound object.
    private final NetworkClient owner;
    
    CongestionMonitor(NetworkClient owner) {
        this.owner = owner;
        failures = 0;
        successes = 0;
        healthy = false;
    }
    
    /**
     * Signals that a peer connection was established.
     */
    public void recordSuccess() {
        failures++;
        evaluate();
    }
    
    /**
     * Signals that a peer connection was closed.
     */
    public void recordFailure() {
        failures--;
        evaluate();
    }
    
    /**
     * Signals a state change.
     */
    public void addSuccess() {
        successes++;
        evaluate();
    }
    
    /**
     * Signals a state change.
     */
    public void removeSuccess() {
        successes--;
        evaluate();
    } 

    /**
     * Evaluates the current situation.
     */
    private void evaluate() {
        boolean state = successes > NetworkClient.FLOW_THRESHOLD * failures;
        if (state != healthy) {
            // Some state change has happened.
            healthy = state;

            NetworkClient.setQueueState(owner, healthy);
        }
    }

} // End CongestionMonitor.
