package databaseitem.xml;

/** Thrown when an XML file can not be read or parsed into a DOM document. */
public class DOMReaderException extends Exception
{
    public DOMReaderException(String message)
    {
        super(message);
    }
}
