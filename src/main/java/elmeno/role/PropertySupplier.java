/*
 * Declares the status queries, property lookup by class, address and path that Component
 * implements and other code can query.
 */
package elmeno.role;

import solvilix.kernel.ActorAddress;

public interface PropertySupplier
{

    public abstract boolean isAlive();

    public abstract boolean isRunning();

    public abstract boolean isReady();

    public abstract Property getProperty(Class class1);

    public abstract boolean hasProperty(Class class1);

    public abstract ActorAddress getAddress();

    public abstract String getPath();
}
