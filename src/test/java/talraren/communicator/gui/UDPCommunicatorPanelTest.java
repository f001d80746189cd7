package talraren.communicator.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.net.InetAddress;

import org.junit.Test;

import network.InetCommunicationAddress;

import unnamed.AbstractValue;
import unnamed.DataCallback;
import unnamed.Octree;
import unnamed.Receiver;

public class UDPCommunicatorPanelTest {

	private static final Color IN = new Color(0, 128, 0);
	private static final Color OUT = Color.RED;

	private static GraphCanvas findCanvas(Container container) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof GraphCanvas)
				return (GraphCanvas) children[i];
			if (children[i] instanceof Container) {
				GraphCanvas found = findCanvas((Container) children[i]);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** True if the curve color is drawn in the middle band of the graph's right end. */
	private static boolean curveInMiddle(BufferedImage image, Color color) {
		for (int x = image.getWidth() - 8; x < image.getWidth(); x++)
			for (int y = 100; y < 325; y++)
				if (image.getRGB(x, y) == color.getRGB())
					return true;
		return false;
	}

	private static BufferedImage paint(GraphCanvas canvas) {
		BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		canvas.setSize(400, 400);
		canvas.paint(image.getGraphics());
		return image;
	}

	/**
	 * Traffic of a UDP transport on 127.0.0.1 reaches the panel as flow events;
	 * after a tick the in and out curves show the byte rate (20 kb/s full height).
	 */
	@Test(timeout = 20000)
	public void liveUdpFlowIsDrawn() throws Exception {
		final UDPCommunicatorPanel panel = new UDPCommunicatorPanel(null);
		panel.init();
		GraphCanvas canvas = findCanvas(panel);

		final Octree local = new Octree(0, 1);
		final Octree distant = new Octree(0, 1);
		final int[] echoed = new int[1];
		local.setReceiver(new Receiver() {
			public void receive(Object message) {
				panel.handleEvent(message);
			}
		});
		local.register(new DataCallback() {
			public void onData(AbstractValue oid, byte[] data) {
				synchronized (echoed) {
					echoed[0]++;
					echoed.notifyAll();
				}
			}
		});
		distant.register(new DataCallback() {
			public void onData(AbstractValue oid, byte[] data) {
				distant.sendTo(oid, new byte[data.length / 2]);
			}
		});
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		AbstractValue distantAddress = new InetCommunicationAddress(loopback, distant.getPort());
		long start = System.currentTimeMillis();
		for (int i = 0; i < 10; i++)
			local.sendTo(distantAddress, new byte[1000]);
		synchronized (echoed) {
			while (echoed[0] < 10)
				echoed.wait(5000);
		}

		assertFalse(curveInMiddle(paint(canvas), IN));
		Thread.sleep(Math.max(0, 1000 - (System.currentTimeMillis() - start)));
		panel.update();

		// about 10000 bytes out and 5000 in, in one second: half and a quarter of the height
		BufferedImage image = paint(canvas);
		assertTrue(curveInMiddle(image, IN));
		assertTrue(curveInMiddle(image, OUT));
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
		assertEquals(200.0f, values[values.length - 2], 0.0f);
		assertEquals(200.0f, values[values.length - 1], 0.0f);
	}
}
