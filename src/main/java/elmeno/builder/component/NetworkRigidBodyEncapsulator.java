/*
 * Wraps another PropertySupplier and forwards every query to it. The one exception is a request
 * for exactly RigidBodyResetProperty, which returns a separate instance built once in the
 * constructor from the delegate's own. Liveness, running state, path, readiness, address and
 * hasProperty all come from the delegate.
 */
package elmeno.builder.component;

import solvilix.kernel.ActorAddress;

import unnamed.PhysicalBody;
import unnamed.RigidBodyResetProperty;

import elmeno.role.Property;
import elmeno.role.PropertySupplier;

public class NetworkRigidBodyEncapsulator implements PropertySupplier {

    private RigidBodyResetProperty rigidBody;
    private PropertySupplier delegate;
    private PhysicalBody bodyState;

    public NetworkRigidBodyEncapsulator(PropertySupplier delegate) {
        this.delegate = delegate;

        // The delegate must already supply a RigidBodyResetProperty here, because its getSecondary
        // is called at once.
        RigidBodyResetProperty remoteBody = (RigidBodyResetProperty) delegate.getProperty(RigidBodyResetProperty.class);
        this.rigidBody = new RigidBodyResetProperty(remoteBody.getSecondary(), remoteBody.getSecondary());
    }

    @Override
    public Property getProperty(Class propertyClass) {
        // The test uses == on the class, so a request for a subclass of RigidBodyResetProperty
        // goes to the delegate.
        if(propertyClass == RigidBodyResetProperty.class)
            return this.rigidBody;
        else
            return this.delegate.getProperty(propertyClass);
    }

    @Override
    public boolean hasProperty(Class propertyClass) {
        return this.delegate.hasProperty(propertyClass);
    }

    @Override
    public boolean isAlive() {
        return this.delegate.isAlive();
    }

    @Override
    public boolean isRunning() {
        return this.delegate.isRunning();
    }

    @Override
    public String getPath() {
        return this.delegate.getPath();
    }

    @Override
    public boolean isReady() {
        return this.delegate.isReady();
    }

    @Override
    public ActorAddress getAddress() {
        return this.delegate.getAddress();
    }
}
