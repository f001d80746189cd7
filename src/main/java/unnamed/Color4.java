package unnamed;

public class Color4
{
  private float red;
  private float green;
  private float blue;
  private float alpha;
  /**
   * Default constructor.
   */
  public Color4()
  {
  }
  /**
   * Copy constructor for Color4
   */
  public Color4(Color4 color)
  {
    copy(color);
  }
  /**
   * Creates a new Color4 with components.
   */
  public Color4(float red,float green,float blue,float alpha)
  {
    set(red,green,blue,alpha);
  }
  /**
   * Set components.
   */
  public void set(float red,float green,float blue,float alpha)
  {
    this.red=red;
    this.green=green;
    this.blue=blue;
    this.alpha=alpha;
  }
  /**
   * Copy method.
   */
  public void copy(Color4 color)
  {
    this.red=color.red;
    this.green=color.green;
    this.blue=color.blue;
    this.alpha=color.alpha;
  }
}
