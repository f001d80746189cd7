package talraren.communicator.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.net.InetAddress;

import javax.swing.JTable;

import org.junit.Test;

import talraren.communicator.Communicator;
import talraren.communicator.application.Loopback;
import talraren.kernel.AbstractAgent;
import talraren.kernel.GraphicShell;
import talraren.kernel.Kernel;

import network.InetCommunicationAddress;

public class UDPCommunicatorPanelTest {

	/**
	 * curveAboveZero matches exact RGB values, so these must equal the canvas's curve colors.
	 */
	private static final Color IN = new Color(0, 128, 0);
	private static final Color OUT = Color.RED;
	/**
	 * With 2000 rows, one byte/s is about 0.098 px, so 1 kb/s is about 100 px above the bottom.
	 */
	private static final int HEIGHT = 2000;

	/** The first component of this type in the container's tree, or null. */
	private static <T> T find(Container container, Class<T> type) {
		// Depth-first: a child's subtree is searched before the child's next sibling, and the
		// first match wins.
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]))
				return type.cast(children[i]);
			if (children[i] instanceof Container) {
				T found = find((Container) children[i], type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** True if the first column's graph (reliable flow) of a row of the table has a mean flow above zero. */
	private static boolean tableFlowAboveZero(JTable table) {
		for (int row = 0; row < table.getModel().getRowCount(); row++) {
			// Column 1 holds the graph. Curve 2 is read as the mean, and only its newest value
			// counts.
			GraphModel graph = (GraphModel) table.getModel().getValueAt(row, 1);
			float[] average = ((GraphModel.CurveModel) graph.getCurves().get(2)).getValues();
			if (average[average.length - 1] > 0)
				return true;
		}
		return false;
	}

	private static BufferedImage paint(GraphCanvas canvas) {
		BufferedImage image = new BufferedImage(400, HEIGHT, BufferedImage.TYPE_INT_RGB);
		canvas.setSize(400, HEIGHT);
		canvas.paint(image.getGraphics());
		return image;
	}

	/**
	 * True if the curve of this color rises above zero at the graph's right
	 * end (the newest samples), away from the 16 and 3 kb/s reference lines
	 * and their labels; full height is 20 kb/s.
	 */
	private static boolean curveAboveZero(BufferedImage image, Color color) {
		// Worked numbers: dy = 1999/20480 ≈ 0.0976, so ref16 = 1999 − 1599 = 400 and ref3 = 1999 −
		// 299 = 1700.
		float dy = (HEIGHT - 1) / (20 * 1024.0f);
		int ref16 = (HEIGHT - 1) - (int) (dy * 16 * 1024);
		int ref3 = (HEIGHT - 1) - (int) (dy * 3 * 1024);
		for (int x = image.getWidth() - 10; x < image.getWidth(); x++)
			for (int y = 0; y < HEIGHT - 3; y++) {
				// Skips a band from 16 px above to 1 px below each reference line, where the line
				// and its label are drawn.
				boolean nearRef = (y >= ref16 - 16 && y <= ref16 + 1) || (y >= ref3 - 16 && y <= ref3 + 1);
				if (!nearRef && image.getRGB(x, y) == color.getRGB())
					return true;
			}
		return false;
	}

	/**
	 * Two kernels on 127.0.0.1 joined by UDPCommunicators; the window the first
	 * communicator builds for its shell draws the bytes it sends and receives
	 * while an agent sends messages to a role of the other kernel.
	 */
	@Test(timeout = 20000)
	public void liveConnectionFlowIsDrawn() throws Exception {
		Kernel local = new Kernel("local", true);
		local.a(new GraphicShell() {
			public void a(AbstractAgent agent) {
				agent.C();
			}

			public void b(AbstractAgent agent) {
			}
		});
		// One distant kernel with its communicator, reached as kernels[0] and communicators[0].
		Loopback net = new Loopback(1, true, new String[0]);
		Communicator communicator = new Loopback.Udp(new String[0]);
		try {
			local.a(communicator, "communicator", null, true);
			GraphCanvas canvas = find((Container) communicator.i(), GraphCanvas.class);
			long start = System.currentTimeMillis();

			Loopback.Reader reader = new Loopback.Reader();
			net.kernels[0].a(reader, "reader", null, false);
			reader.a(true, "g", "g", null);
			reader.a("g", "listener", (Object) null);
			AbstractAgent sender = new AbstractAgent();
			local.a(sender, "sender", null, false);
			communicator.connectTo(new InetCommunicationAddress(InetAddress.getByName("127.0.0.1"),
					net.communicators[0].getPort()));
			// Sending before the listener is visible would lose the messages, because a role
			// nobody holds drops them.
			while (sender.b("g", "listener").length == 0)
				step(local, communicator, net);

			for (int i = 0; i < 50; i++)
				sender.a("g", "listener", new Loopback.Text(String.format("%-100d", i)));
			// Waits for all 50 messages and for at least 2.1 s since start, even if the messages
			// arrive sooner.
			while (reader.texts.size() < 50 || System.currentTimeMillis() - start < 2100) {
				step(local, communicator, net);
				reader.read();
			}

			BufferedImage image = paint(canvas);
			assertTrue(curveAboveZero(image, OUT));
			assertTrue(curveAboveZero(image, IN));
			assertTrue(tableFlowAboveZero(find((Container) communicator.i(), JTable.class)));
		} finally {
			// Runs on failure too, so the kernels and the loopback's ports are released.
			local.j();
			net.close();
		}
	}

	/**
	 * Local side first, then the distant one, then a 5 ms pause.
	 */
	private static void step(Kernel local, Communicator communicator, Loopback net) throws InterruptedException {
		local.b();
		communicator.processMessages();
		net.kernels[0].b();
		net.communicators[0].processMessages();
		Thread.sleep(5);
	}

	/** A count is the number of increments of each period only. */
	@Test
	public void countModelCountsEachPeriod() {
		CountModel model = new CountModel(20, new int[] {5}, "p");
		model.increment();
		model.increment();
		model.update(1.0f);
		model.increment();
		model.update(1.0f);
		float[] values = ((GraphModel.CurveModel) model.getGraph().getCurves().get(0)).getValues();
		// Two increments before the first update and one before the second give period counts 2
		// and 1; the total label sums them to 3.
		assertEquals(2.0f, values[values.length - 2], 0.0f);
		assertEquals(1.0f, values[values.length - 1], 0.0f);
		assertEquals("total 3p", ((GraphModel.LabelModel) model.getGraph().getLabels().get(1)).getText());
	}

	/** A period without amounts keeps showing the last average. */
	@Test
	public void averageAmountKeepsLastAverageWhenIdle() {
		AverageAmountModel model = new AverageAmountModel(2000, new int[] {80}, "ms");
		model.addAmount(100);
		model.addAmount(300);
		model.update(1.0f);
		model.update(1.0f);
		float[] values = ((GraphModel.CurveModel) model.getGraph().getCurves().get(1)).getValues();
		// (100 + 300) / 2 = 200 for the first period. The empty second period still shows 200, not
		// 0.
		assertEquals(200.0f, values[values.length - 2], 0.0f);
		assertEquals(200.0f, values[values.length - 1], 0.0f);
	}
}
