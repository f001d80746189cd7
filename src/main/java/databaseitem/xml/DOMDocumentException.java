package databaseitem.xml;

/** Thrown when a DOM document does not have the expected shape or content. */
public class DOMDocumentException extends Exception
{
    public DOMDocumentException(String message)
    {
        super(message);
    }
}
