/*
 * Holds a square grid of entry lists indexed by x and y, plus one bounds pair and one label per
 * division. All slots start null until set, indices run from 0 to divisions minus one, and getSize
 * returns the division count.
 */
package unnamed;

import java.util.ArrayList;

public class SectorGrid {
   private ArrayList[][] cells;
   private IntPair[] sectors;
   private String[] labels;
   
   public SectorGrid(int divisions) {
      cells = new ArrayList[divisions][divisions];
      sectors = new IntPair[divisions];
      labels = new String[divisions];
   }
   
   public ArrayList getCell(int x, int y) {
      return cells[x][y];
   }
   
   public void setCell(int x, int y, ArrayList entries) {
      cells[x][y] = entries;
   }
   
   public IntPair getSector(int i) {
      return sectors[i];
   }
   
   public void setSector(int i, IntPair bounds) {
      sectors[i] = bounds;
   }
   
   public int getSize() {
      return sectors.length;
   }
   
   public String getLabel(int i) {
      return labels[i];
   }
   
   public void setLabel(int i, String label) {
      labels[i] = label;
   }
}
