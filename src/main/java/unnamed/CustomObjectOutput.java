package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Stack;

/*
 * Object output stream that writes primitive values to a data stream and
 * objects through an object table: a class index, then the fields written by
 * the class's own writeObject method. Read back by TypedObjectInputStream.
 */

public class CustomObjectOutput extends ObjectOutputStream
{
	private DataOutputStream dataOut;
	private OptimizedClassList objectTable;
	private Stack classStack;

	public CustomObjectOutput(OutputStream out, OptimizedClassList objectTable)
		throws IOException
	{
		classStack = new Stack();
		dataOut = new DataOutputStream(out);
		this.objectTable = objectTable;
	}

	public void defaultWriteObject()
	{
		// does nothing: fields are written through the object table
	}

	/***************************************************************************
	 * writeObjectOfClass writes the fields of the specified instance as the
	 * specified class declares them, without any class index; read back by
	 * TypedObjectInputStream.readObjectOfClass
	 */
	public void writeObjectOfClass(Object instance, Class classObject)
		throws IOException
	{
		classStack.push(classObject);
		objectTable.writeFields(instance, classObject, this);
		classStack.pop();
	}

	/**
	 * Serializable objects can call writeSuperFields to serialize the fields
	 * of their super class.
	 * 
	 * @param instance The current instance
	 */
	public void writeSuperFields(Object instance) throws IOException
	{
		assert instance != null;
		assert !classStack.isEmpty();
		writeObjectOfClass(instance, ((Class) classStack.peek()).getSuperclass());
	}

	public void close() throws IOException
	{
		dataOut.close();
	}

	public void flush() throws IOException
	{
		dataOut.flush();
	}

	public void write(int val) throws IOException
	{
		dataOut.write(val);
	}

	public void write(byte[] buf) throws IOException
	{
		dataOut.write(buf);
	}

	public void write(byte[] buf, int off, int len) throws IOException
	{
		dataOut.write(buf, off, len);
	}

	public void writeBoolean(boolean val) throws IOException
	{
		dataOut.writeBoolean(val);
	}

	public void writeByte(int val) throws IOException
	{
		dataOut.writeByte(val);
	}

	public void writeBytes(String str) throws IOException
	{
		dataOut.writeBytes(str);
	}

	public void writeChar(int val) throws IOException
	{
		dataOut.writeChar(val);
	}

	public void writeChars(String str) throws IOException
	{
		dataOut.writeChars(str);
	}

	public void writeDouble(double val) throws IOException
	{
		dataOut.writeDouble(val);
	}

	public void writeFloat(float val) throws IOException
	{
		dataOut.writeFloat(val);
	}

	public void writeInt(int val) throws IOException
	{
		dataOut.writeInt(val);
	}

	public void writeLong(long val) throws IOException
	{
		dataOut.writeLong(val);
	}

	public void writeShort(int val) throws IOException
	{
		dataOut.writeShort(val);
	}

	public void writeUTF(String str) throws IOException
	{
		dataOut.writeUTF(str);
	}

	/***************************************************************************
	 * writeObjectOverride writes the class index of the object (-1 for null),
	 * then the primitive value of a String or primitive wrapper, or the fields
	 * of any other object
	 */
	protected void writeObjectOverride(Object obj) throws IOException
	{
		dataOut.writeShort(objectTable.getIndex(obj));
		if (obj != null)
		{
			if (objectTable.isRegistered(obj.getClass()))
				writePrimitive(obj);
			else
				writeObjectOfClass(obj, obj.getClass());
		}
	}

	protected void writeStreamHeader()
	{
		// no need for stream headers
	}

	/***************************************************************************
	 * writePrimitive writes a String or a wrapped primitive value
	 */
	private void writePrimitive(Object value) throws IOException
	{
		if (value instanceof String)
			writeUTF((String) value);
		else if (value instanceof Integer)
			writeInt(((Integer) value).intValue());
		else if (value instanceof Float)
			writeFloat(((Float) value).floatValue());
		else if (value instanceof Double)
			writeDouble(((Double) value).doubleValue());
		else if (value instanceof Boolean)
			writeBoolean(((Boolean) value).booleanValue());
		else if (value instanceof Character)
			writeChar(((Character) value).charValue());
		else if (value instanceof Long)
			writeLong(((Long) value).longValue());
		else if (value instanceof Byte)
			writeByte(((Byte) value).byteValue());
		else if (value instanceof Short)
			writeShort(((Short) value).shortValue());
		else
			assert false : "Unknow primitive type: " + value.getClass();
	}
}
