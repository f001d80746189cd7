/*
 * Runs the gate numbering tool in its own JVM on a gate file, then checks its console output and
 * its exit code. It then loads the written file with the game's LevelLoader and checks the names,
 * the scripts, the z positions and the rotations of the three gates. The run helper returns the
 * child's stdout, stderr and exit code in that order, which both tests index. A second test adds a
 * gate whose name holds no number and expects the tool to fail without writing its output file.
 */
package elmeno.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import elmeno.server.maths.Matrix3D;
import unnamed.FrameTimer2;
import unnamed.LevelLoader;
import unnamed.LevelObject;
import unnamed.MathsManager;
import unnamed.VfsManager;

public class GateNumbererTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Three gate records separated by blank lines, listed as porte12, porte03, porte07. One gives
	 * its rotation as a 3x3 matrix, the other two as angles. porte03 also carries a User_props
	 * line.
	 */
	private static final String GATES =
		"// gates out of order\n"
		+ "Nom: \"porte12\"\nScript: \"gates/big.n\"\nPosition: 10.5 -2 300\nAngles_de_rotation: 0 90 0\n\n"
		+ "Nom: \"porte03\"\nScript: \"gates/small.n\"\nUser_props: 1 \"speed\" \"fast\"\nPosition: 0 0 100.25\n"
		+ "Matrice_de_rotation:\n 1 0 0\n 0 0 -1\n 0 1 0\n\n"
		+ "Nom: \"porte07\"\nScript: \"gates/big.n\"\nPosition: -40 5 180\nAngles_de_rotation: 0 0 45\n";

	/** Runs the tool as its user does: its own JVM, its command line. */
	private String[] run(File in, File out) throws Exception {
		Process p = new ProcessBuilder(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"elmeno.tool.GateNumberer", in.getPath(), out.getPath()).start();
		// Closing the child's stdin gives it end of input at once, so nothing it might read can
		// hold it waiting.
		p.getOutputStream().close();
		assertTrue("timed out", p.waitFor(30, TimeUnit.SECONDS));
		// The exit code is read only after waitFor has returned true, so the child has ended;
		// exitValue would throw while it still runs.
		return new String[] { read(p.getInputStream()), read(p.getErrorStream()), Integer.toString(p.exitValue()) };
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		return buf.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void renumbersGatesInTheirOrder() throws Exception {
		File in = tmp.newFile("gates.pos");
		Files.write(in.toPath(), GATES.getBytes(StandardCharsets.UTF_8));
		File out = new File(tmp.getRoot(), "out.pos");

		String[] r = run(in, out);
		// The child's stderr serves as the failure message when the exit code is not 0.
		assertEquals(r[1], "0", r[2]);
		assertEquals("3 gates written.", r[0].trim());

		// read the written file back with the game's own loader
		VfsManager context = new VfsManager();
		// The timer node and the maths server are registered in this VfsManager before the
		// LevelLoader is built over it.
		context.getServices().createNode("/sys/servers/time", new FrameTimer2());
		new MathsManager(context, "/sys/servers/mathserver");
		LevelObject[] gates = new LevelLoader(context).loadLevel(out.getPath());
		assertEquals(3, gates.length);
		// Expected mapping: porte03 (z 100.25) becomes porte01, porte07 (z 180) becomes porte02,
		// and porte12 (z 300) becomes porte03. porte03 and porte07 also keep their scripts.
		String[] names = { "porte01", "porte02", "porte03" };
		String[] scripts = { "gates/small.n", "gates/big.n", "gates/big.n" };
		float[] z = { 100.25f, 180f, 300f };
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], gates[i].name);
			assertEquals(scripts[i], gates[i].script);
			assertEquals(z[i], gates[i].position.zComponent, 1e-4f);
		}
		Matrix3D m = gates[0].rotation; // the matrix given in the file
		// The file's matrix has -1 in row 1, column 2 and 1 in row 2, column 1, so m12 and m21
		// index the rows as they are written.
		assertEquals(-1f, m.m12, 1e-6f);
		assertEquals(1f, m.m21, 1e-6f);
		m = gates[2].rotation; // 90 degrees around y, from the angles
		// A 90 degree turn about y has cosine 0 and sine 1, giving m00 = 0, m02 = 1 and m20 = -1.
		assertEquals(1f, m.m02, 1e-6f);
		assertEquals(-1f, m.m20, 1e-6f);
		assertEquals(0f, m.m00, 1e-6f);
	}

	@Test
	public void refusesAGateWithoutNumber() throws Exception {
		File in = tmp.newFile("bad.pos");
		// The added gate "finish" has no digits to parse, so it triggers the parse failure that is
		// checked below.
		Files.write(in.toPath(), (GATES + "\nNom: \"finish\"\nScript: \"gates/end.n\"\nPosition: 0 0 0\n"
				+ "Angles_de_rotation: 0 0 0\n").getBytes(StandardCharsets.UTF_8));
		File out = new File(tmp.getRoot(), "out.pos");

		String[] r = run(in, out);
		assertNotEquals("0", r[2]);
		assertTrue(r[1], r[1].contains("NumberFormatException"));
		// The tool must fail before it creates the output file, since no partial file is left
		// behind.
		assertFalse(out.exists());
	}
}
