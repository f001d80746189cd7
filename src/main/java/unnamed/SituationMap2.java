/*
 * Shows a top-down situation map around a camera body, with markers for gates and ships. The
 * constructor registers for target add/remove callbacks and the two zoom flags. onUpdate builds
 * the map, radar and flash sprites and joins the cockpit map node and the gate selector, whose
 * index callbacks select a gate. onRelease advances the zoom, rebuilds the shared rotation and
 * mapCenter from the camera's orientation and position, and passes them to every marker and to the
 * selection flash. onRender removes every registration. onUpdate must have run before onRelease or
 * the index callbacks, because they use sprites it creates.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

import n4java.Matrix44;

import elmeno.role.Role;
import elmeno.role.application.GateTarget;
import elmeno.role.application.ShipTarget;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class SituationMap2
    extends HudScreen
    implements GateSelectListener, FlagListener, IndexListener
{
  public static final float DEFAULT_SCALE=10;
  /**
   * Serves as both the starting zoomLevel and the zoom speed in levels per second.
   */
  public static final float ZOOM_RATE=0.5f;
  public static final float PAN_RATE=0.5f;
  private ForwardingComponent cockpitHud;
  private PhysicalBody cameraSource;
  private TimeServer timeServer;
  private ShaderSprite mapSprite;
  private Matrix44 mapTransform;
  private Matrix3D rotation=new Matrix3D();
  private Matrix3D scaleMatrix=new Matrix3D();
  private Matrix3D combinedMatrix=new Matrix3D();
  private Vector3D forward=new Vector3D();
  private Vector3D side=new Vector3D();
  /**
   * The map plane is z=0 with this axis as its up, so forward and side always lie in that plane.
   */
  private Vector3D worldUp=new Vector3D(0,0,1);
  private Vector3D mapCenter=new Vector3D();
  /**
   * Scratch vector reused by onRelease for the camera position and then for the flash position,
   * and exposed through getRelativePos.
   */
  private Vector3D relativePos=new Vector3D();
  private Vector3D origin=new Vector3D();
  private float worldSize;
  private ControlManager controlServer;
  private ArrayList gateTargets=new ArrayList();
  private ArrayList shipTargets=new ArrayList();
  private HudSprite radarSprite;
  private HudSprite targetFlash;
  private Vector3D targetPos=new Vector3D();
  private TargetMarker selectedTarget=null;
  private Timeline frameStyle;
  private Timeline flashStyle;
  private float scale;
  /**
   * zoomLevel is kept within [0, 1] by onRelease; zoomSpeed is +ZOOM_RATE, -ZOOM_RATE or 0, set by
   * onFlagChanged.
   */
  private float zoomLevel=0,zoomSpeed=0;
  private float mapWidth;


  private class GateEntry
    extends TargetMarker
    implements Comparable
  {
    private int gateNumber;

    public GateEntry(Throttleable target)
    {
      super(SituationMap2.this,target,0.26666668f,0.77254903f,1f);
      // The target must be a GateTarget whose id is an Integer, otherwise the casts throw
      // ClassCastException.
      gateNumber=((Integer)((GateTarget)target).getTargetId()).intValue();
    }

    @Override
    public int compareTo(Object o)
    {
      // Orders entries by gate number, so after Collections.sort gateTargets is ascending and a
      // selector index maps to that order.
      return (gateNumber - ((GateEntry)o).gateNumber);
    }

    @Override
    public Timeline getStyle()
    {
      return frameStyle;
    }
  }

  public SituationMap2(VfsManager resources)
  {
    super(resources,"situationmap");
    SafeFileSystem server=getApplication().getServices();
    timeServer=(TimeServer)server.getNodeValue("/sys/servers/time");
    controlServer=(ControlManager)server.getNodeValue("/elmeno/manager/control_server");
    TargetRadar targetServer=(TargetRadar)server.getNodeValue("/elmeno/manager/target_manager");
    targetServer.addListener(this);
    controlServer.addHandler("lg_ctrl_situation_map_zoom",this);
    controlServer.addHandler("lg_ctrl_situation_map_unzoom",this);
    mapWidth=GameConfig.getInt(PropertyKeys.P_SITUATION_MAP_WIDTH_INT);
    worldSize=GameConfig.getInt(PropertyKeys.P_WORLD_SIZE_INT);
    zoomLevel=ZOOM_RATE;
  }
  /**
   * Builds the map sprites and registers with the cockpit
   * and the gate selector.
   */
  @Override
  public void onUpdate()
  {
    super.onUpdate();
    setLayout(new NullPositionListener());
    mapSprite=new ShaderSprite(getApplication(),GameConfig.getString(PropertyKeys.P_SITUATION_MAP_STR),"hud0");
    mapSprite.setColor(1,1,1,1f);
    mapSprite.flip();
    addComponent(mapSprite);
    mapSprite.fixPosition();
    // onRelease writes the rotated, scaled map transform into this matrix.
    mapTransform=mapSprite.getMatrix();
    radarSprite=new HudSprite(getApplication(),"data/maps/hud/radar.png","hud1");
    addComponent(radarSprite);
    radarSprite.setElementKey("centership");
    FloatRect spriteRect=getHudElement("centership");
    radarSprite.setWidthFixed(spriteRect.width);
    radarSprite.setHeightFixed(spriteRect.height);
    radarSprite.setColor(1,1,1);
    radarSprite.setAlpha(1);
    radarSprite.setSnapToPixels(false);
    radarSprite.setFlipX(true);

    targetFlash=new HudSprite(getApplication(),"data/maps/hud/radar.png","hud3");
    addComponent(targetFlash);
    targetFlash.setElementKey("target_flash");
    spriteRect=getHudElement("target_flash");
    // The flash is drawn at 1.5 times its element size and stays hidden until onIndexAdded selects
    // a gate.
    targetFlash.setWidthFixed(spriteRect.width*1.5f);
    targetFlash.setHeightFixed(spriteRect.height*1.5f);
    targetFlash.setColor(0.44705883f,0.8235294f,1f);
    targetFlash.setAlpha(1);
    targetFlash.setSnapToPixels(false);
    targetFlash.setVisible(false);
    // Three 0.25-second angle keyframes with values 1, 1 and 0, restarted each time a gate is
    // selected.
    flashStyle=
        new Timeline(true,false,false,true);
    flashStyle.addAngleKeyframe(0.25f,1);
    flashStyle.addAngleKeyframe(0.25f,1);
    flashStyle.addAngleKeyframe(0.25f,0);
    targetFlash.setEffect(flashStyle);
    frameStyle=
        new Timeline(true,false,true,false);
    // Three 0.25-second keyframes, the first two with the same RGB that GateEntry passes to its
    // marker and the last with zeros; GateEntry.getStyle returns this timeline.
    frameStyle.addPositionKeyframe(0.250f,0.26666668f,0.77254903f,1.0f);
    frameStyle.addPositionKeyframe(0.250f,0.26666668f,0.77254903f,1.0f);
    frameStyle.addPositionKeyframe(0.250f,0f,0f,0f);
    SafeFileSystem servers=getApplication().getServices();
    HudManager screenManager=
        (HudManager)servers.getNodeValue("/elmeno/manager/hud_manager");
    cockpitHud=((CockpitHud2)screenManager.getWindow("cockpit")).getMapNode();
    cockpitHud.setTarget(this);
    getNode().resetTransform();
    // The map starts hidden.
    setVisible(false);
    GateSelector gateSelector=(GateSelector)servers.getNodeValue("/sys/servers/gate_selector");
    gateSelector.addListener(this);
  }
  /**
   * Unregisters from the control server, the target manager
   * and the gate selector.
   */
  @Override
  public void onRender()
  {
    controlServer.removeHandler("lg_ctrl_situation_map_zoom",this);
    controlServer.removeHandler("lg_ctrl_situation_map_unzoom",this);
    SafeFileSystem server=getApplication().getServices();
    TargetRadar targetServer=(TargetRadar)server.getNodeValue("/elmeno/manager/target_manager");
    targetServer.removeListener(this);
    GateSelector gateSelector=(GateSelector)server.getNodeValue("/sys/servers/gate_selector");
    gateSelector.removeListener(this);
    // Every marker must already have been removed through removeTarget, because both lists must be
    // empty here.
    assert shipTargets.isEmpty();
    assert gateTargets.isEmpty();
    super.onRender();
  }
  public void setCameraSource(PhysicalBody p)
  {
    cameraSource=p;
  }
  /**
   * Updates the zoom and rebuilds the map transform
   * from the camera source.
   */
  @Override
  public void onRelease()
  {
    super.onRelease();
    // With no camera source nothing is updated, so the transform and markers keep their last
    // state.
    if (cameraSource!=null)
    {
      if (this.zoomSpeed!=0)
      {
        // Integrates zoom over frame time and clamps it. For example, with speed 0.5 and a 0.1 s
        // frame, zoomLevel moves from 0.5 to 0.55.
        zoomLevel+=zoomSpeed*(float)timeServer.getFrameSeconds();
        if (zoomLevel>1) zoomLevel=1;
        if (zoomLevel<0) zoomLevel=0;
      }
      cameraSource.getOrientation(rotation);
      // The heading is taken from the m00 and m20 entries projected onto the map plane, and
      // negated when m11 is not positive.
      if (rotation.m11>0)
        forward.set(rotation.m00,rotation.m20,0);
      else
        forward.set(-rotation.m00,-rotation.m20,0);
      // Side is worldUp crossed with forward, so it is perpendicular in the plane; both vectors
      // are normalized before the axes are combined.
      side.setCross(worldUp,forward);
      forward.normalize();
      side.normalize();
      rotation.setFromVectors(forward,side,worldUp,false);
      // Zoom runs from scale at level 0 to 10*scale at level 1; at the initial 0.5, easeZoom gives
      // about 0.182, so the factor is about 2.64*scale.
      float zoomFactor=scale*(1+9*easeZoom(zoomLevel));
      rotation.scaleColumns(zoomFactor,zoomFactor,1);
      cameraSource.getPosition(relativePos);
      // Maps world coordinates to map coordinates: x stays, world z becomes map y with its sign
      // flipped, and world y is dropped.
      relativePos.set(relativePos.xComponent,
                      -relativePos.zComponent,0);
      mapCenter.transform(rotation,relativePos);
      updateTargets(shipTargets,mapCenter,rotation);
      updateTargets(gateTargets,mapCenter,rotation);
      scaleMatrix.setIdentity();
      scaleMatrix.scaleColumns(mapWidth,mapWidth,1);
      combinedMatrix.setProduct(rotation,scaleMatrix);
      // The columns of combinedMatrix are written as rows, and the last row carries -mapCenter,
      // which puts the camera's point at the map origin.
      mapTransform.setValues(
                         combinedMatrix.m00,
                         combinedMatrix.m10,
                         combinedMatrix.m20,
                         0,
                         combinedMatrix.m01,
                         combinedMatrix.m11,
                         combinedMatrix.m21,
                         0,
                         combinedMatrix.m02,
                         combinedMatrix.m12,
                         combinedMatrix.m22,
                         0,
                         -mapCenter.xComponent,
                         -mapCenter.yComponent,
                         0,
                         1);
      if (targetFlash.isVisible())
      {
        // Reuses relativePos: the selected gate's map position is rotated and offset by mapCenter
        // so the flash sits on it.
        relativePos.transform(rotation,targetPos);
        targetFlash.setOffsetX(relativePos.xComponent-mapCenter.xComponent);
        targetFlash.setOffsetY(relativePos.yComponent-mapCenter.yComponent);
      }
    }
  }
  public void addTarget(Throttleable target,String role)
  {
    if (role.equals("gate_group"))
    {
      int gateNumber=((Integer)((GateTarget)target).getTargetId()).intValue();
      // gate numbers below 1 are not shown.
      if (gateNumber-1>=0)
      {
        gateTargets.add(new GateEntry(target));
        Collections.sort(gateTargets);
      }
    }
    else
    if (role.equals("ship_group"))
    {
      // Markers are created only for ships whose Role reports not running.
      if (!((Role)target).isRunning())
      {
        TargetMarker targetMarker=null;
        if (GameConfig.getBoolean(ConfigKeys.P_SHOOT_MODE_BOOL))
        {
          targetMarker=new TargetMarker(this,target,1,0,0)
          {
              private ShipTarget.ShipInfos shipInfos;
              private Timeline steadyStyle;
              private Timeline flashStyle;
              private boolean lastShootMode=false;
              private boolean lastPreRace=false;
              private HudSprite indicator;
              {
                // The marker's own flashStyle field shadows the map's, so the indicator flashes
                // with its own timeline.
                shipInfos=(ShipTarget.ShipInfos)((ShipTarget)target).getInfo();
                steadyStyle=new Timeline(true,false,true,false);
                steadyStyle.addPositionKeyframe(
                                                   0.250f,0.0f,1.0f,0.0f);
                steadyStyle.addPositionKeyframe(
                                                   0.250f,0.0f,1.0f,0.0f);
                steadyStyle.addPositionKeyframe(0.250f,0.0f,0.0f,0.0f);
                indicator=new HudSprite(getApplication(),"data/maps/hud/radar.png","hud3");
                addComponent(indicator);
                indicator.setElementKey("target_flash");
                FloatRect spriteRect=getHudElement("target_flash");
                indicator.setWidthFixed(spriteRect.width*1.5f);
                indicator.setHeightFixed(spriteRect.height*1.5f);
                indicator.setColor(0.0f,1.0f,0.0f);
                indicator.setAlpha(1);
                indicator.setSnapToPixels(false);
                indicator.setVisible(false);
                flashStyle=
                    new Timeline(true,false,false,true);
                flashStyle.addAngleKeyframe(0.25f,1);
                flashStyle.addAngleKeyframe(0.25f,1);
                flashStyle.addAngleKeyframe(0.25f,0);
                indicator.setEffect(flashStyle);
              }
              /**
               * Called when the Throttleable object came to
               * its end of life: release the reference.
               */
              @Override
              public void dispose()
              {
                super.dispose();
                removeComponent(indicator);
                indicator=null;
              }

              @Override
              public void update(
                                 Vector3D eyePosition,
                                 Matrix3D spin)
              {
                // Hides the marker when preRace turns false. A shoot-mode change is applied only
                // while preRace is true, showing the marker when shoot mode is off; otherwise
                // lastShootMode stays stale and the change is applied later.
                super.update(eyePosition,spin);
                if (lastPreRace!=shipInfos.isPreRace())
                {
                  lastPreRace=shipInfos.isPreRace();
                  if (!lastPreRace)
                    this.setVisible(false);
                }
                if (lastShootMode!=shipInfos.isShootMode())
                {
                  if (lastPreRace)
                  {
                    lastShootMode=shipInfos.isShootMode();
                    setVisible(!lastShootMode);
                  }
                }
              }

              @Override
              public void setPosition(float x,float y)
              {
                super.setPosition(x,y);
                // A hidden indicator is not moved; it jumps to the marker's position at the next
                // call after it is shown.
                if (indicator.isVisible())
                {
                  indicator.setOffsetX(x);
                  indicator.setOffsetY(y);
                }
              }

              @Override
              public void setVisible(boolean val)
              {
                super.setVisible(val);
                indicator.setVisible(val);
                // Showing restarts the indicator's flash; hiding resets its effect.
                if (val)
                  indicator.setEffect(flashStyle);
                else
                {
                  indicator.reset();
                }
              }

              /**
               * Returns the style used while the marker
               * is highlighted.
               */
              @Override
              public Timeline getStyle()
              {
                return steadyStyle;
              }
            };
        }
        else
        {
          targetMarker=new TargetMarker(this,target,1,0,0)
            {
              @Override
              public Timeline getStyle()
              {
                // Outside shoot mode a ship marker must never be asked for its style.
                assert false;
                return null;
              }
            };
        }
        shipTargets.add(targetMarker);
      }
    }
    else
    {
      assert false:"Unknown target group: "+role;
    }
  }
  public void removeTarget(Throttleable target,String role)
  {
    if (role.equals("gate_group"))
    {
      boolean found=false;
      // Matches by reference and stops at the first hit; the marker is disposed before removal,
      // and an unknown target changes nothing.
      for (int i=0;!found&&i<gateTargets.size();i++)
      {
        TargetMarker t=(TargetMarker)gateTargets.get(i);
        if (t!=null&&t.target==target)
        {
          t.dispose();
          gateTargets.remove(t);
          found=true;
        }
      }
    }
    else
    if (role.equals("ship_group"))
    {
      boolean found=false;
      for (int i=0;!found&&i<shipTargets.size();i++)
      {
        TargetMarker t=(TargetMarker)shipTargets.get(i);
        if (t!=null&&t.target==target)
        {
          t.dispose();
          shipTargets.remove(t);
          found=true;
        }
      }
    }
    else
    {
      assert false:"Unknown target group: "+role;
    }
  }
  public void onIndexAdded(int i)
  {
    if (i>=0&&i<gateTargets.size())
    {
      selectedTarget=(TargetMarker)gateTargets.get(i);
      // Loads the gate's world position into mapCenter, which onRelease rebuilds, and stores its
      // map-plane position (x, -z) in targetPos. Indexes out of range are ignored.
      selectedTarget.target.getTarget().getPosition(mapCenter);
      targetPos.set(mapCenter.xComponent,-mapCenter.zComponent,0);
      targetFlash.setVisible(true);
      targetFlash.setEffect(flashStyle);
      selectedTarget.setVisible(true);
    }
  }
  public void onIndexRemoved(int i)
  {
    // The index is ignored; any current selection is cleared.
    if (selectedTarget!=null)
    {
      selectedTarget.setVisible(false);
      selectedTarget=null;
    }
    targetFlash.setVisible(false);
  }
  /**
   * Callback triggered when a flag (action) is
   * triggered or released.
   * @param flag is the name of the flag that has
   * been triggered or released.
   * @param value is the value either 'true' or 'false'.
   */
  public void onFlagChanged(String flag,boolean value)
  {
    if (value) // key pressed or action triggered.
    {
      // == compares String references, so a flag matches only when it is the identical instance,
      // such as the same interned literal.
      if (flag=="lg_ctrl_situation_map_zoom")
      {
        zoomSpeed=ZOOM_RATE;
      }
      else
      if (flag=="lg_ctrl_situation_map_unzoom")
      {
        zoomSpeed=-ZOOM_RATE;;
      }
    }
    else
    {
      if (flag=="lg_ctrl_situation_map_zoom")
      {
        // A release stops zooming only if it is moving in that key's direction, so releasing one
        // key does not cancel the other key's motion.
        if (zoomSpeed>0)
          zoomSpeed=0;
      }
      else
      if (flag=="lg_ctrl_situation_map_unzoom")
      {
        if (zoomSpeed<0)
        { zoomSpeed=0; }
      }
    }
  }

  @Override
  protected void onSizeChanged()
  {
    super.onSizeChanged();
    // Example: with width 200, mapWidth 4096 and worldSize 2048, scale is 200*1.41421/2048, about
    // 0.138. If mapWidth equals worldSize, the float division yields infinity or NaN.
    scale=getWidth()*
        (float)Math.sqrt(2)/
        (mapWidth-worldSize);
  }

  private void updateTargets(ArrayList targetList,
                             Vector3D eyePosition,Matrix3D sizedMatrix)
  {
    for (int i=0;i<targetList.size();i++)
    {
      ((TargetMarker)targetList.get(i)).update(eyePosition,sizedMatrix);
    }
  }

  private float easeZoom(float x)
  {
    // Exponential ease from [0, 1] to [0, 1]: 0 gives 0, 1 gives 1, and 0.5 gives
    // (e^1.5-1)/(e^3-1), about 0.182.
    return (float)((Math.exp(3*x)-1)/(Math.exp(3)-1));
  }

  public static Vector3D getOrigin(SituationMap2 map)
  {
    // origin is never reassigned or modified in this class, so this returns the map's own (0,0,0)
    // vector.
    return map.origin;
  }

  public static Vector3D getRelativePos(SituationMap2 map)
  {
    // Returns the shared scratch vector itself; its contents are whatever onRelease last left in
    // it.
    return map.relativePos;
  }

}
