/*
 * Draws a colored radar sprite for one target on a situation map and keeps it placed. The
 * constructor adds and sizes the sprite. Update projects the target's world position onto the map
 * each frame. SetVisible switches between the subclass's effect and the plain color. After
 * dispose, update and setVisible do nothing.
 */
package unnamed;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public abstract class TargetMarker
{
  private HudSprite radarMarker;
  protected Throttleable target;
  private int order;
  private float colorR;
  private float colorG;
  private float colorB;
  
  private final SituationMap2 map;
  
  public TargetMarker(SituationMap2 map,Throttleable target,
          float colorR,float colorG,float colorB)
  {
	  this.map=map;
	  this.target=target;
      this.colorR=colorR;
      this.colorG=colorG;
      this.colorB=colorB;
      radarMarker=new HudSprite(map.getApplication(),"data/maps/hud/radar.png","hud2");
      map.addComponent(radarMarker);
      radarMarker.setElementKey("target");
      // The sprite takes its size from the map's "target" hud element.
      FloatRect spriteRect=map.getHudElement("target");
      radarMarker.setWidthFixed(spriteRect.width);
      radarMarker.setHeightFixed(spriteRect.height);
      radarMarker.setColor(colorR,colorG,colorB);
      radarMarker.setAlpha(1);
      radarMarker.setSnapToPixels(false);
  }
  /**
   * Called when the Throttleable object came to
   * its end of life: release the reference.
   */
  public void dispose()
  {
    map.removeComponent(radarMarker);
    radarMarker=null;
  }
  public abstract Timeline getStyle();
  public void update(Vector3D eyePosition,Matrix3D sizedMatrix)
  {
    if (radarMarker==null) return ;
    // This writes into the map's origin vector, which, like the relative-position vector, is
    // overwritten on every call.
    target.getTarget().getPosition(SituationMap2.getOrigin(map));
    // World x becomes map x, negated world z becomes map y, and height is dropped; for example,
    // (3, 5, -4) gives (3, 4, 0).
    SituationMap2.getRelativePos(map).set(SituationMap2.getOrigin(map).xComponent,
                    -SituationMap2.getOrigin(map).zComponent,0);
    SituationMap2.getRelativePos(map).transform(sizedMatrix,SituationMap2.getRelativePos(map));
    setPosition(SituationMap2.getRelativePos(map).xComponent-eyePosition.xComponent,
                SituationMap2.getRelativePos(map).yComponent-eyePosition.yComponent);
  }
  public void setPosition(float x,float y)
  {
    radarMarker.setOffsetX(x);
    radarMarker.setOffsetY(y);
  }
  public void setVisible(boolean val)
  {
    if (radarMarker==null) return ;
    if (val)
    {
      radarMarker.setEffect(getStyle());
    }
    else
    {
      radarMarker.reset();
      // Reset clears the color as well, so it is set again here.
      radarMarker.setColor(colorR,colorG,colorB);
    }
  }
}
