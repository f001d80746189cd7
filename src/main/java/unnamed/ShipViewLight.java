package unnamed;

/**
 * ShipViewLight
 * ship view lit by a spinning light
 *
 */
public class ShipViewLight extends ViewportScene
{

  public static final float INNER_RADIUS = 5.0f;
  public static final float BASE_ANGLE = 0.0f;
  public static final float OUTER_RADIUS = 30.0f;
  public static final float SPIN_ANGLE = 45.0f;

  private static final String LIGHT_SCRIPT = "data/scripts/hud/shipviewlight.tcl";

  private SpinningNodeView light;


/***************************************************
 *
 * LIFECYCLE METHODS
 *
 ****************************************************/

  /**
   * SHipVIewLight
   * class constructor
   *
   * @param p_Game the game implementation
   */
  public ShipViewLight(VfsManager p_Game)
  {
    super(p_Game, "ship_view", INNER_RADIUS, OUTER_RADIUS, BASE_ANGLE);
  }


/***************************************************
 *
 * DRIVER METHODS
 *
 ****************************************************/

  /**
   * onUpdate
   * method called when this object is updated
   */
  public void onUpdate()
  {
    super.onUpdate();
    setLayout(new NullPositionListener());
  }

  /**
   * setLightTarget
   * intialize the light visual with the target visual
   *
   * @param p_Target the name of the visual we want to light
   */
  public void setLightTarget(String p_Target)
  {
    removeAll();
    light = new SpinningNodeView(getApplication(), p_Target, LIGHT_SCRIPT, 0.7854f);
    addComponent(light);
  }
  

}
