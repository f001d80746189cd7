package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Stack;

/*
 * Object input stream that reads primitive values from a data stream and
 * objects through an object table, which creates the instances and reads
 * their fields.
 */

public class TypedObjectInputStream extends ObjectInputStream
{
	private DataInputStream dataIn;
	private OptimizedClassList objectTable;
	private Stack classStack;
	
	public TypedObjectInputStream(InputStream in, OptimizedClassList objectTable)
		throws IOException
	{
		classStack = new Stack();
		dataIn = new DataInputStream(in);
		this.objectTable = objectTable;
	}

	public void defaultReadObject()
	{
		// does nothing: fields are read through the object table
	}
	
	/***************************************************************************
	 * readFields gives every field its default value: as with
	 * defaultReadObject, no field was written by default
	 */
	public GetField readFields()
	{
		return new GetField()
		{
			public ObjectStreamClass getObjectStreamClass() { return null; }
			public boolean defaulted(String name) { return true; }
			public boolean get(String name, boolean val) { return val; }
			public byte get(String name, byte val) { return val; }
			public char get(String name, char val) { return val; }
			public short get(String name, short val) { return val; }
			public int get(String name, int val) { return val; }
			public long get(String name, long val) { return val; }
			public float get(String name, float val) { return val; }
			public double get(String name, double val) { return val; }
			public Object get(String name, Object val) { return val; }
		};
	}

	/***************************************************************************
	 * readHandleObject creates the instance registered for the specified
	 * handle in the object table
	 */
	private Object readHandleObject(int handle) throws IOException
	{
		Object result;
		
		result = objectTable.createInstance(handle);
		return result;
	}

	private Object readTypedObject(Class classObject) throws IOException
	{
		Object result;
		
		result = objectTable.createInstanceOf(classObject);
		return result;
	}

	/***************************************************************************
	 * readObjectOfClass allocates a new instance of the specified class and
	 * populates its fields through the object table
	 */
	public Object readObjectOfClass(Class classObject) throws IOException
	{
		Object result;
		
		result = readTypedObject(classObject);
		readFields(result, classObject);
		return result;
	}

	/**
	 * Serializable objects can call readSuperFields to serialize object from their
	 * super class. This will read all fields from the super class.
	 * 
	 * @param instance The current instance
	 * 
	 */
	public void readSuperFields(Object instance) throws IOException
	{
		assert instance != null;
		assert !classStack.isEmpty();
		readFields(instance, ((Class) classStack.peek()).getSuperclass());
	}

	public int available() throws IOException
	{
		return dataIn.available();
	}

	public void close() throws IOException
	{
		dataIn.close();
	}

	public int read() throws IOException
	{
		return dataIn.read();
	}

	public int read(byte[] buf, int off, int len) throws IOException
	{
		return dataIn.read(buf, off, len);
	}

	public boolean readBoolean() throws IOException
	{
		return dataIn.readBoolean();
	}

	public byte readByte() throws IOException
	{
		return dataIn.readByte();
	}

	public char readChar() throws IOException
	{
		return dataIn.readChar();
	}

	public double readDouble() throws IOException
	{
		return dataIn.readDouble();
	}

	public float readFloat() throws IOException
	{
		return dataIn.readFloat();
	}

	public void readFully(byte[] buf) throws IOException
	{
		dataIn.readFully(buf);
	}

	public void readFully(byte[] buf, int off, int len) throws IOException
	{
		dataIn.readFully(buf, off, len);
	}

	public int readInt() throws IOException
	{
		return dataIn.readInt();
	}

	public long readLong() throws IOException
	{
		return dataIn.readLong();
	}

	public short readShort() throws IOException
	{
		return dataIn.readShort();
	}

	public int readUnsignedByte() throws IOException
	{
		return dataIn.readUnsignedByte();
	}

	public int readUnsignedShort() throws IOException
	{
		return dataIn.readUnsignedShort();
	}

	public String readUTF() throws IOException
	{
		return dataIn.readUTF();
	}

	public int skipBytes(int n) throws IOException
	{
		return dataIn.skipBytes(n);
	}

	protected Object readObjectOverride() throws IOException
	{
		Object result;
		int handle;
		Class classObject;
		
		handle = dataIn.readShort();
		classObject = objectTable.getClassAt(handle);
		// if we want a primitive wrapper, such as Integer, read the directly
		// the primitive instead
		if (classObject != null && objectTable.isRegistered(classObject))
			result = readPrimitive(classObject);
		else
		{
			result = readHandleObject(handle);
			if (result != null)
				readFields(result, classObject);
		}
		return result;
	}

	protected void readStreamHeader()
	{
		assert false;
		// no need for stream headers
		return;
	}
	
	protected Class resolveClass(ObjectStreamClass desc)
	{
		assert false;
		return null;
	}

	protected Object resolveObject(Object obj)
	{
		assert false;
		return null;
	}

	protected Class resolveProxyClass(String[] interfaces)
	{
		assert false;
		return null;
	}

	protected boolean enableResolveObject(boolean enable)
	{
		assert false;
		return false;
	}

	/***************************************************************************
	 * readPrimitive reads a String or a wrapped primitive value of the
	 * specified class and returns it
	 */
	private Object readPrimitive(Class classObject) throws IOException
	{
		Object result;

		result = null;
		if (classObject == String.class)
			result = readUTF();
		else if (classObject == Integer.class)
		{
			result = new Integer(readInt());
		}
		else if (classObject == Float.class)
		{
			result = new Float(readFloat());
		}
		else if (classObject == Double.class)
		{
			result = new Double(readDouble());
		}
		else if (classObject == Boolean.class)
		{
			result = new Boolean(readBoolean());
		}
		else if (classObject == Character.class)
		{
			result = new Character(readChar());
		}
		else if (classObject == Long.class)
		{
			result = new Long(readLong());
		}
		else if (classObject == Byte.class)
		{
			result = new Byte(readByte());
		}
		else if (classObject == Short.class)
		{
			result = new Short(readShort());
		}
		else
			assert false : "Unknow primitive type: " + classObject;
		return result;
	}

	private void readFields(Object instance, Class classObject)
		throws IOException
	{
		classStack.push(classObject);
		objectTable.readFields(instance, classObject, this);
		classStack.pop();
	}
}
