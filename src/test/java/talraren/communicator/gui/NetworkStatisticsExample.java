package talraren.communicator.gui;

import java.awt.Component;
import java.net.InetAddress;

import javax.swing.JFrame;

import talraren.communicator.Communicator;
import talraren.communicator.application.Loopback;
import talraren.kernel.AbstractAgent;
import talraren.kernel.GraphicShell;
import talraren.kernel.Kernel;

import network.InetCommunicationAddress;

import unnamed.LogRegistry;
import unnamed.PrintStreamLogger;

/**
 * Example: the network statistics window of a UDPCommunicator on a live
 * connection. Two kernels on 127.0.0.1 are joined by UDPCommunicators; the
 * first kernel's shell opens its communicator's window, as the game's
 * ConnectionAgent does; an agent of the first kernel sends text messages
 * (a varying load) to a role held on the second kernel.
 * Usage: NetworkStatisticsExample [seconds] (default 20)
 */
public class NetworkStatisticsExample {

	public static void main(String[] args) throws Exception {
		int seconds = args.length > 0 ? Integer.parseInt(args[0]) : 20;
		// the network layers' logs
		LogRegistry.register("events", new PrintStreamLogger(System.err));
		LogRegistry.register("flow", new PrintStreamLogger(System.err));

		Kernel local = new Kernel("local", true);
		// Only Communicator agents get a frame; its content is whatever agent.i() returns, cast to
		// a Component.
		local.a(new GraphicShell() {
			public void a(AbstractAgent agent) {
				if (agent instanceof Communicator) {
					agent.C();
					JFrame frame = new JFrame(agent.r());
					frame.getContentPane().add((Component) agent.i());
					frame.pack();
					frame.setVisible(true);
				}
			}

			public void b(AbstractAgent agent) {
			}
		});
		Communicator localCommunicator = new Loopback.Udp(new String[0]);
		local.a(localCommunicator, "communicator", null, true);

		Kernel distant = new Kernel("distant", true);
		Communicator distantCommunicator = new Loopback.Udp(new String[0]);
		distant.a(distantCommunicator, "communicator", null, false);

		Loopback.Reader reader = new Loopback.Reader();
		distant.a(reader, "reader", null, false);
		// The reader creates group g and takes listener, the role the sender addresses.
		reader.a(true, "g", "g", null);
		reader.a("g", "listener", (Object) null);
		AbstractAgent sender = new AbstractAgent();
		local.a(sender, "sender", null, false);

		localCommunicator.connectTo(new InetCommunicationAddress(InetAddress.getByName("127.0.0.1"), distantCommunicator.getPort()));
		System.out.println("local communicator on UDP port " + localCommunicator.getPort()
				+ ", distant communicator on UDP port " + distantCommunicator.getPort());

		long end = System.currentTimeMillis() + seconds * 1000L;
		int sent = 0;
		for (int step = 0; System.currentTimeMillis() < end; step++) {
			// Messages to a role nobody holds are dropped (see KernelTest), so nothing is sent
			// until the listener is seen from the local kernel.
			if (sender.b("g", "listener").length > 0) {
				// 0 to 8 messages of 100 characters per step of 0.1 s: up to about 15 kb/s
				int count = (int) (4 + 4 * Math.sin(step / 15.0));
				// The sine's period is 2π·15 ≈ 94 steps, about 9.4 s. The int cast truncates, so
				// the count is 4 at step 0 and reaches 8 only at an exact peak.
				for (int i = 0; i < count; i++, sent++)
					sender.a("g", "listener", new Loopback.Text(String.format("%-100d", sent)));
			}
			// Twenty rounds of 5 ms sleeps make one step about 0.1 s. Each round calls both
			// kernels and both communicators, then the reader.
			for (int i = 0; i < 20; i++) {
				local.b();
				localCommunicator.processMessages();
				distant.b();
				distantCommunicator.processMessages();
				reader.read();
				Thread.sleep(5);
			}
		}
		System.out.println("sent " + sent + " messages, received " + reader.texts.size());
		local.j();
		distant.j();
		// System.exit ends the JVM even while the Swing window's thread is still alive.
		System.exit(0);
	}
}
