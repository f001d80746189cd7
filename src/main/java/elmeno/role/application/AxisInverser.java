/*
 * Role that keeps a pitch-inversion flag, reports it through an AxisInverterProperty and passes it
 * to one linked AxisInverserConsumer. A press of its control sends an AxisInverserInputData
 * holding the negated flag; handleEvent stores the received value and copies it to the property
 * and, when one is linked, to the consumer. The consumer is captured in onLinked of the provided
 * AxisInverserSupplier interface and gets the current flag at once, so a link made after a toggle
 * still starts with the right value.
 */
package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.AxisInverterProperty;
import unnamed.VfsManager;

import elmeno.role.ParameterManager;
import elmeno.role.Role;
import elmeno.role.RoleInterface;
import elmeno.role.application.interf.AxisInverserConsumer;
import elmeno.role.application.interf.AxisInverserSupplier;

// ============================================================================================
//
//      AxisInverser
//
//      Inversion du tangage : la touche lg_ctrl_pitch_inversion la bascule ; l'état passe par
//  la vérité (AxisInverserInputData), est annoncé par l'AxisInverterProperty et donné au
//  pilotage relié (AxisInverserConsumer).
//
// ============================================================================================
public class AxisInverser extends Role
{

    public static final String CONTROL_NAME = "lg_ctrl_pitch_inversion";

    public AxisInverser(VfsManager context)
    {
        super(context);
    }

    public boolean isInverted()
    {
        return inverted;
    }

    public void onFlagChanged(String name, boolean signal)
    {
        if (name.equals(CONTROL_NAME) && signal) {

            // Negates the local field, which changes only when the event is handled, so two
            // presses before handling both send the same value.
            sendFromSelf(new AxisInverserInputData(!inverted), true);
        }
    }

    public void handleEvent(Object parameter)
    {
        if (parameter instanceof AxisInverserInputData) {

            // The field is set first so that the property and the consumer receive the same value;
            // consumer stays null until a link is made.
            inverted = ((AxisInverserInputData)parameter).getInverted();
            property.setInverted(inverted);
            if (consumer != null) consumer.setAxisInverted(inverted);
        }
    }

    public void onStart()
    {
        registerControlName(CONTROL_NAME);
    }

    public void declareProperties(RolePropertyList properties)
    {
        property = new AxisInverterProperty();
        properties.add(property);
    }

    public RoleInterfaceList getInterfaceList()
    {
        RoleInterfaceList list = new RoleInterfaceList();
        // The supplier interface is offered with its own link handler; canLink accepts any
        // interface for any slot.
        list.addProvidedInterface(AxisInverserSupplier.class, false, 1, null, new _AxisInverserSupplierInterface());
        return list;
    }

    private class _AxisInverserSupplierInterface extends RoleInterface implements AxisInverserSupplier {

        public boolean canLink(RoleInterface iface, int slot) {
            return true;
        }

        public void onLinked(RoleInterface localIface, RoleInterface remoteIface) {
            // The cast requires the remote interface to implement AxisInverserConsumer; any other
            // type throws a ClassCastException here.
            consumer = (AxisInverserConsumer)remoteIface;
            consumer.setAxisInverted(inverted);
        }
    }

    public ParameterManager.ParameterList getParameterList()
    {
        return new ParameterManager.ParameterList() {};
    }

    public GlobalStateList getGlobalStateList()
    {
        return new GlobalStateList();
    }

    public void onInit() {}

    public void onUpdate() {}

    public void handleParameter(String parameter, Object value) {}

    public void setState(Object stateValue)
    {
        // Expects a Boolean, the type getState returns, not the AxisInverserInputData used for
        // events; any other type throws a ClassCastException.
        inverted = ((Boolean)stateValue).booleanValue();
    }

    public Object getState()
    {
        return new Boolean(inverted);
    }

    public static class AxisInverserInputData implements Serializable {

        private boolean inverted;

        public AxisInverserInputData(boolean flag) {
            inverted = flag;
        }

        public boolean getInverted() {
            return inverted;
        }

        private void writeObject(ObjectOutputStream objectoutputstream)
            throws IOException {
            objectoutputstream.writeBoolean(inverted);
        }

        private void readObject(ObjectInputStream objectinputstream)
                throws ClassNotFoundException, IOException {
            inverted = objectinputstream.readBoolean();
        }

        private AxisInverserInputData() {
        }
    }

    private AxisInverterProperty property;
    private AxisInverserConsumer consumer;
    private boolean inverted = false;
}
