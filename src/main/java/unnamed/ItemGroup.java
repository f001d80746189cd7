package unnamed;

/**
 * Pairs a name with an array of StringPair items. Both are stored as given and returned as the
 * same references.
 */
public class ItemGroup {

  private String name;
  private StringPair items[];

  public ItemGroup(String s, StringPair astringpair[]) {
    name = s;
    items = astringpair;
  }

  public String getName() {
    return name;
  }

  public StringPair[] getItems() {
    return items;
  }
  
}
