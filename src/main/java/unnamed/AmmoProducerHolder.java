/*
 * Wraps an AmmoProducer as a Property so it can be stored with other properties and fetched back
 * through getAmmoProducer.
 */
package unnamed;

import elmeno.role.Property;
import elmeno.role.application.AmmoProducer;

public class AmmoProducerHolder extends Property {

    public AmmoProducerHolder(AmmoProducer application) {
        this.ammoProducer = application;
    }

    public AmmoProducer getAmmoProducer() {
        return this.ammoProducer;
    }

    private AmmoProducer ammoProducer;
}
