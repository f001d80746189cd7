package talraren.communicator.gui;

import java.net.InetAddress;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import talraren.communicator.DistantCommunicator;
import talraren.kernel.KernelAddress;

import network.InetCommunicationAddress;

import unnamed.AbstractValue;
import unnamed.DataCallback;
import unnamed.Octree;
import unnamed.Receiver;

/**
 * Example: the network statistics window on a live UDP connection on
 * 127.0.0.1. A local transport sends datagrams (a varying load) to a distant
 * one, which echoes half of each back; the local transport's traffic goes to
 * the panel, which is stepped every 0.1 s as a communicator steps it.
 * Usage: FlowWindowExample [seconds] (default 15)
 */
public class FlowWindowExample {

	public static void main(String[] args) throws Exception {
		int seconds = args.length > 0 ? Integer.parseInt(args[0]) : 15;

		final UDPCommunicatorPanel panel = new UDPCommunicatorPanel(null);
		panel.init();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("UDPCommunicator");
				frame.getContentPane().add(panel);
				frame.pack();
				frame.setVisible(true);
			}
		});

		Octree local = new Octree(0, 1);
		final Octree distant = new Octree(0, 1);
		local.setReceiver(new Receiver() {
			public void receive(Object message) {
				panel.handleEvent(message);
			}
		});
		local.register(new DataCallback() {
			public void onData(AbstractValue oid, byte[] data) {
			}
		});
		distant.register(new DataCallback() {
			public void onData(AbstractValue oid, byte[] data) {
				distant.sendTo(oid, new byte[data.length / 2]);
			}
		});
		AbstractValue distantAddress = new InetCommunicationAddress(InetAddress.getByName("127.0.0.1"), distant.getPort());
		// the communicator adds a row for each distant communicator it connects to
		panel.addDistantCommunicator(new DistantCommunicator(distantAddress, new KernelAddress(true), null));
		System.out.println("local UDP port " + local.getPort() + ", distant UDP port " + distant.getPort());

		long end = System.currentTimeMillis() + seconds * 1000L;
		for (int step = 0; System.currentTimeMillis() < end; step++) {
			// 0 to 1.6 kb per step of 0.1 s: up to 16 kb/s out, 8 kb/s in
			// (the flow graph's reference lines are at 16 and 3 kb/s)
			int datagrams = (int)(8 + 8 * Math.sin(step / 15.0));
			for (int i = 0; i < datagrams; i++)
				local.sendTo(distantAddress, new byte[100]);
			Thread.sleep(100);
			panel.update();
		}
		System.exit(0);
	}
}
