/*
 * Reads a tabulated float function from a binary file and samples it by index. The constructor
 * resolves the file under the base_directory service value and loads it with loadSamples. It then
 * derives scale and offset so that minimum maps to index 0 and maximum maps to the last index.
 * sample applies that mapping, truncates the result and clamps it to the table.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DiscreteFunction {
	
	private float samples[];
	private float scale;
	private float offset;
	
	private static final boolean assertionsDisabled = !(DiscreteFunction.class).desiredAssertionStatus();
	public static Class cachedClass;

	public DiscreteFunction(VfsManager context, String path, float minimum, float maximum) {
		String baseDir = (String) context.getServices().getNodeValue("/share/assign/base_directory");
		// The file path is the base directory and path joined by a single slash.
		File file = new File(String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(baseDir)))).append("/").append(path))));
		if(!assertionsDisabled && !file.exists())
			throw new AssertionError(String.valueOf(String.valueOf(String.valueOf((new StringBuffer("Discrete function file '")).append(file).append("' not found.")))));
		try {
			loadSamples(file);
		} catch(IOException ex) {
			if(!assertionsDisabled)
				throw new AssertionError(String.valueOf(String.valueOf(String.valueOf((new StringBuffer("Unable to read discrete function file '")).append(file).append("' : ").append(ex)))));
		}
		// maps [minimum, maximum] linearly onto the sample indices
		scale = (float)(samples.length - 1) / (maximum - minimum);
		offset = -scale * minimum;
	}

	public float sample(float position) {
		// The int cast truncates toward zero, so with 5 samples over [0, 2] (scale 2, offset 0),
		// sample(1.3) computes 2.6 and reads index 2, and sample(-0.3) computes -0.6 and reads
		// index 0; inputs past either end are clamped.
		int index = (int)(scale * position + offset);
		if(index < 0)
			index = 0;
		if(index > samples.length - 1)
			index = samples.length - 1;
		return samples[index];
	}

	private void loadSamples(File file) throws IOException {
		DataInputStream stream = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		// The file format is a 32-bit count followed by that many floats, both read big-endian by
		// DataInputStream.
		int bound = stream.readInt();
		samples = new float[bound];
		for(int i = 0; i < bound; i++)
			samples[i] = stream.readFloat();

		stream.close();
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
	 * same message.
	 */
	public static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
