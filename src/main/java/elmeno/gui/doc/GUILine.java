/*
 * One table row, made of an ordered list of cells. writeObject writes the cell count as a short
 * and then each cell tagged with the GUICell class. readObject reads the count and then that many
 * cells back into the list. getCells returns the live list, so cells added through it are included
 * the next time the line is written.
 */
package elmeno.gui.doc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class GUILine implements Serializable
{
  public void addCell(GUICell in_cell) {
    cells.add( in_cell );
  }

  public ArrayList getCells() {
    return cells;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    CustomObjectOutput customOut = (CustomObjectOutput)out;
    // The count is 16 bits and read back signed, so a line should hold at most 32767 cells.
    customOut.writeShort(cells.size());
    for (int i = 0; i < cells.size(); i++)
      {
        Object child = cells.get(i);
        customOut.writeObjectOfClass( child,(GUILine.guiCellClass == null ? (GUILine.guiCellClass = GUILine.classForName("elmeno.gui.doc.GUICell")) : GUILine.guiCellClass));
      }
  }

  private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
    TypedObjectInputStream customIn = (TypedObjectInputStream)in;
    int cellsSize = customIn.readShort();
    for (int i=0;i<cellsSize;i++)
      {
        Object child = customIn.readObjectOfClass((GUILine.guiCellClass == null ? (GUILine.guiCellClass = GUILine.classForName("elmeno.gui.doc.GUICell")) : GUILine.guiCellClass));
        cells.add( child );
      }
  }

  private ArrayList cells = new ArrayList( );
  public static Class guiCellClass;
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
