/*
 * Two-method start and stop contract. No call order is enforced here.
 */
package unnamed;

public interface Lifecycle2
{
    public void start();
    public void stop();
}
