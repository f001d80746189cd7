package talraren.communicator.gui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import talraren.communicator.Communicator;
import talraren.communicator.DistantCommunicator;
import talraren.kernel.KernelAddress;

import network.InetCommunicationAddress;

/**
 * The window of a communicator: its network address, and what it tells of
 * the distant communicators it is connected to.
 */
abstract public class CommunicatorPanel extends JPanel {

	public CommunicatorPanel(Communicator communicator) {
		super(new BorderLayout());
		this.communicator = communicator;
	}

	/** Builds the components, once, before the panel is shown. */
	public void init() {
		addressLabel = new JLabel("Local address: unknown");
		add(addressLabel, BorderLayout.NORTH);
	}

	/** The address the communicator listens on. */
	public void setAddress(InetCommunicationAddress address) {
		addressLabel.setText("Local address: "+address);
	}

	/** An event of the communication supervisor (traffic, measures). */
	abstract public void handleEvent(Object event);

	/** Called after each pass of the communicator over its messages. */
	abstract public void update();

	abstract public void addDistantCommunicator(DistantCommunicator distant);

	abstract public void removeDistantCommunicator(DistantCommunicator distant);

	/** The connection to the kernel at this address became active or inactive. */
	abstract public void setActive(KernelAddress address, boolean active);

	protected Communicator communicator;
	private JLabel addressLabel;
}
