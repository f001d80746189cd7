/*
 * Models a table as a list of lines and a list of columns, serialized in a compact form.
 * writeObject writes the line count and the column count as shorts, then each line tagged with the
 * GUILine class, then each column tagged with the GUIColumn class. readObject reads them back in
 * exactly that order.
 */
package elmeno.gui.doc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class GUIArray implements Serializable
{
  public void addColumn(GUIColumn in_column) {
    columns.add( in_column );
  }

  public ArrayList getColumns() {
    return columns;
  }

  public void addLine(GUILine in_line) {
    lines.add( in_line );
  }

  public ArrayList getLines() {
    return lines;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    CustomObjectOutput customOut = (CustomObjectOutput)out;
    // Lines go first in the stream even though columns is declared first; readObject relies on
    // this order.
    customOut.writeShort(lines.size());
    // Counts are written as shorts and read back signed, so each list must stay at or below 32767
    // entries; for example, 40000 lines would read back as -25536 and the loop would read none.
    customOut.writeShort(columns.size());
    for (int i = 0; i < lines.size(); i++)
      {
        Object child = lines.get(i);
        // The GUILine and GUIColumn classes are each resolved by name once and cached in their own
        // static field.
        customOut.writeObjectOfClass( child,(GUIArray.guiLineClass == null ? (GUIArray.guiLineClass = GUIArray.classForName("elmeno.gui.doc.GUILine")) : GUIArray.guiLineClass));
      }
    for (int i = 0; i < columns.size(); i++)
      {
        Object child = columns.get(i);
        customOut.writeObjectOfClass( child,(GUIArray.guiColumnClass == null ? (GUIArray.guiColumnClass = GUIArray.classForName("elmeno.gui.doc.GUIColumn")) : GUIArray.guiColumnClass));
      }
  }

  private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
    TypedObjectInputStream customIn = (TypedObjectInputStream)in;
    int linesSize = customIn.readShort();
    int columnsSize = customIn.readShort();
    for (int i=0;i<linesSize;i++)
      {
        Object child = customIn.readObjectOfClass((GUIArray.guiLineClass == null ? (GUIArray.guiLineClass = GUIArray.classForName("elmeno.gui.doc.GUILine")) : GUIArray.guiLineClass));
        lines.add( child );
      }
    for (int i=0;i<columnsSize;i++)
      {
        Object child = customIn.readObjectOfClass((GUIArray.guiColumnClass == null ? (GUIArray.guiColumnClass = GUIArray.classForName("elmeno.gui.doc.GUIColumn")) : GUIArray.guiColumnClass));
        columns.add( child );
      }
  }

  private ArrayList columns = new ArrayList();
  private ArrayList lines = new ArrayList();
  public static Class guiColumnClass;
  public static Class guiLineClass;
  public static Class classForName(String cn)
    {
      try
        {
          return Class.forName(cn);
        }
      catch (ClassNotFoundException c)
        {
          throw new NoClassDefFoundError (c.getMessage());
        }
    }
}
