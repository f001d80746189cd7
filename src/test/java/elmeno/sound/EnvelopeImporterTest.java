/*
 * Tests the envelope importer from the command line. The first test draws a PNG profile, runs main
 * in this JVM with the input path, the output path and the numbers 0 and 20, then reads the output
 * back as an int count followed by that many floats. The second test starts the class in a
 * separate JVM with three arguments and checks the error text it prints.
 */
package elmeno.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EnvelopeImporterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void convertsProfileImageToEnvelope() throws Exception {
		// white 4x10 picture, one black pixel per column at heights 0, 3, 6, 9
		BufferedImage image = new BufferedImage(4, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 4, 10);
		g.dispose();
		for (int x = 0; x < 4; x++)
			image.setRGB(x, 9 - 3 * x, Color.BLACK.getRGB());
		File in = tmp.newFile("profile.png");
		ImageIO.write(image, "png", in);
		File out = new File(tmp.getRoot(), "profile.env");

		EnvelopeImporter.main(new String[] { in.getPath(), out.getPath(), "0", "20" });

		try (DataInputStream data = new DataInputStream(new FileInputStream(out))) {
			assertEquals(4, data.readInt());
			for (int x = 0; x < 4; x++)
				assertEquals(3 * x * 20 / 10f, data.readFloat(), 1e-5);
			// read() returns -1 only at end of stream, so nothing may follow the four floats.
			assertEquals(-1, data.read());
		}
	}

	@Test
	public void wrongArgumentCountPrintsError() throws Exception {
		// A child JVM on the test's class path runs the tool, with stderr merged into stdout so
		// the message is found in one stream.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), EnvelopeImporter.class.getName(), "a", "b", "c")
				.redirectErrorStream(true).start();
		// waitFor returns false if the child is still running after 30 seconds.
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(output, output.contains("Error: Bad number of parameters."));
	}
}
