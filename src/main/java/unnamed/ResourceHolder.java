package unnamed;

/**
 * Base class that keeps the RaceResult2 passed to its constructor and returns it through
 * getResource.
 */
public abstract class ResourceHolder {

  private RaceResult2 resource;

  public ResourceHolder(RaceResult2 raceresult2) {
    resource = raceresult2;
  }

  public RaceResult2 getResource() {
    return resource;
  }

}
