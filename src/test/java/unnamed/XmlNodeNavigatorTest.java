package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

import databaseitem.xml.DOMDocumentException;

public class XmlNodeNavigatorTest
{
    @Test
    public void malformedItemFileIsReportedWithItsLine() throws Exception
    {
        File file = File.createTempFile("gameitems", ".txt");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        out.write("<game_document>\n<track_list track_number=\"1\">\n</game_document>\n");
        out.close();

        try
        {
            new XmlNodeNavigator(false).load(file, false);
            fail("malformed XML accepted");
        }
        catch (DOMDocumentException e)
        {
            // The exception's own message is passed as the failure text, so a failing run shows
            // which line was reported.
            assertTrue(e.getMessage(), e.getMessage().contains("line 3"));
        }
    }
}
