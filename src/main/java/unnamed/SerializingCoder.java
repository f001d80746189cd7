package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import network.CoderException;

/**
* Invoke the JVM's default serialization mechanism for class conversion. This
* coder does not need any dictionary, it may be considered as a universal
* encoding method. It decodes only the program's own classes and the Java
* values they carry.
*/
public class SerializingCoder extends Codec
{
	private static final ObjectInputFilter MESSAGE_CLASSES = ObjectInputFilter.Config.createFilter(
		"java.lang.*;java.util.*;java.net.Inet*;bugtracker.**;databaseitem.**;elmeno.**;gamejdbc.**;network.**;solvilix.**;talraren.**;unnamed.*;!*");
	private ObjectOutputStream objectOut;
	private ObjectInputStream objectIn;
	private ByteArrayOutputStream byteBuffer;
	private ResettableByteStream inputBuffer;

	/**
	 * Create an internal representation of the serializing buffer. 
	 */
	public void reset()
	{
		try
		{
			byteBuffer = new ByteArrayOutputStream();
			objectOut = createObjectOutput(byteBuffer);
			inputBuffer = new ResettableByteStream();
		}
		catch(IOException e)
		{
			assert false;
		}
	}

	public byte[] encode(Object data) throws CoderException
	{
		try
		{
			objectOut.writeObject(data);
			objectOut.flush();
			byte[] bytes = byteBuffer.toByteArray();
			byteBuffer.reset();
			return bytes;
		}
		catch(IOException e)
		{
			throw new CoderException("Serialization failed: " + e);
		}
	}

	/**
	 * Invoke object de-serialization, and its unmarshalling.
	 */
	public Object decode(byte[] bytes) throws CoderException
	{
		try
		{
			inputBuffer.reset(bytes);
			if(objectIn == null)
			{
				objectIn = createObjectInput(inputBuffer);
			}
			return objectIn.readObject();
		}
		catch(Exception e)
		{
			throw new CoderException("Deserialization failed: " + e);
		}
	}

	/**
	 * Allows subclasses to use specialized streams. The ObjectInputStream
	 * is created on the first decode and kept as an internal member.
	 * @param in the open I/O stream
	 * @return a serializing object input
	 */
	protected ObjectInputStream createObjectInput(InputStream in) throws IOException
	{
		ObjectInputStream stream = new ObjectInputStream(in);
		stream.setObjectInputFilter(MESSAGE_CLASSES);
		return stream;
	}

	/**
	 * Allows subclasses to use specialized streams. The ObjectOutputStream
	 * is created on reset and kept as an internal member.
	 * @param out the open I/O stream
	 * @return a serializing object output
	 */
	protected ObjectOutputStream createObjectOutput(OutputStream out) throws IOException
	{
		return new ObjectOutputStream(out);
	}
}
