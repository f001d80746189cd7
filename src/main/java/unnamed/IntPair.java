/*
 * Immutable pair of ints, set once in the constructor and read through two getters.
 */
package unnamed;

public class IntPair {
  private int  first,second;
  public IntPair(int first,int second) 
  {
  this.first = first;
  this.second = second;
  }
  
  public int getFirst(){return first;}
  
  public int getSecond(){return second;}
}
