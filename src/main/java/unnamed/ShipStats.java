/*
 * Plain property holding a ship's per-axis speed, rotation, lives, ammo and shields. Every setter
 * stores its value unchanged, with no range check and no fired event.
 */
package unnamed;

import elmeno.role.Property;

public class ShipStats extends Property
{

    // members
    private float speedX;
    private float speedY;
    private float speedZ;
    private float rotation;
    /**
     * Lives, ammo and shields are whole counts; nothing here keeps them from going negative.
     */
    private int lives;
    private int ammo;
    private int shields;

    // handle ship speed
    public void setSpeedX( float value ) { speedX = value; }
    public float getSpeedX() { return speedX; }

    // handle ship speed
    public void setSpeedY( float value ) { speedY = value; }
    public float getSpeedY() { return speedY; }

    // handle ship speed
    public void setSpeedZ( float value ) { speedZ = value; }
    public float getSpeedZ() { return speedZ; }

    // ammo
    public void setAmmo( int value ) { ammo = value; }
    public int getAmmo(){ return ammo; }

    // live
    public void setLives( int value ){ lives = value; }
    public int getLives(){ return lives; }

    // shield
    public void setShields( int value ){ shields = value; }
    public int getShields(){ return shields;}

    // get rotation
    public float getRotation()
    {
        return rotation;
    }

    // set rotation
    public void setRotation( float rotation )
    {
        this.rotation = rotation;
    }

}
