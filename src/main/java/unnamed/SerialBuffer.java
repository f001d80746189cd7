/*
 * Abstract base for serializers that write and read values and timestamps over a DataChannel.
 * Subclasses implement the encoding and can pass finished bytes to onData, which forwards them to
 * the channel. size is a plain value that callers set and read.
 */
package unnamed;

public abstract class SerialBuffer
{
    protected DataChannel output;
    private int size;
    
    public SerialBuffer(DataChannel output)
    {
        this.output = output;
    }
    
    public abstract void write(AbstractValue value);
    
    public abstract void read(AbstractValue value);
    
    public abstract void writeRaw(byte[] readBytes);
    
    public abstract void readTime(long longRead);

    public abstract void writeTime(long longRead);

    public abstract void flush();
    
    /**
     * Obtain the size of the buffer.
     * @return the stored size.
     */
    public int getSize()
    {
        return size;
    }
    
    protected void onData(byte[] data)
    {
        output.writeBytes(data);
    }
    
    public void setSize(int size)
    {
        this.size = size;
    }
}
