/*
 * Parses an XML file into a DOM document, dropping comments and validating against the DTD only
 * when asked. Every parser setup, parse or I/O failure becomes a DOMReaderException whose message
 * names the file.
 */
package databaseitem.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/** Reads an XML file into a DOM document, optionally validating it against its DTD. */
public class DomReader
{
    public Document read(File file, boolean validate) throws DOMReaderException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(validate);
        factory.setIgnoringComments(true);

        try
        {
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Warnings are ignored, but errors (validation errors among them) and fatal errors are
            // rethrown, so parsing stops at the first one and the SAXParseException handler below
            // reports it.
            builder.setErrorHandler(new ErrorHandler()
            {
                public void warning(SAXParseException e)
                {
                }

                public void error(SAXParseException e) throws SAXParseException
                {
                    throw e;
                }

                public void fatalError(SAXParseException e) throws SAXParseException
                {
                    throw e;
                }
            });
            return builder.parse(file);
        }
        catch (ParserConfigurationException e)
        {
            throw new DOMReaderException("Unable to create XML parser: " + e.getMessage());
        }
        catch (SAXParseException e)
        {
            throw new DOMReaderException("Error in '" + file + "' line " + e.getLineNumber() + ": " + e.getMessage());
        }
        catch (SAXException e)
        {
            throw new DOMReaderException("Error in '" + file + "': " + e.getMessage());
        }
        catch (IOException e)
        {
            throw new DOMReaderException("Unable to read '" + file + "': " + e.getMessage());
        }
    }
}
