package unnamed;

import network.CoderException;

/**
 * Abstract codec that encodes objects into byte arrays and decodes
 * them back.
 */
public abstract class Codec implements Cloneable {
    /**
     * Resets the coder.
     */
    public abstract void reset();

    /**
     * The clone method of the codec.
     * 
     * @return the clone of this coder
     * @exception CloneNotSupportedException clone not supported
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Encodes the specified Object into a byte array.
     * 
     * @param ob the object to be encoded
     * @return the encoded byte array
     * @exception CoderException thrown on encoding error
     */
    public abstract byte[] encode(Object ob) throws CoderException;

    /**
     * Decodes an Object hidden in the data.
     *
     * @param data the data to be decoded
     * @return the decoded Object instance
     * @exception CoderException thrown on decoding error
     */
    public abstract Object decode(byte[] data) throws CoderException;
    
    /**
     * Flushes the coder. Does nothing by default.
     */
    public void flush() {
    }
}
