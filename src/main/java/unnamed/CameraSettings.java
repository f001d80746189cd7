/*
 * Holds a camera's position offsets, per-axis rotations, zoom and field of view as plain floats.
 * Each of these has its own getter and setter, with no range checks, clamping or links between
 * values.
 */
package unnamed;

import elmeno.role.Property;

/**
 * Camera offset, rotation, zoom and field of view.
 */
public class CameraSettings extends Property{
  private float offsetX, offsetY, offsetZ;
  private float rotationX, rotationY, rotationZ;
  private float nearClip;
  private float farClip;
  private float zoom;
  private float fov;
  
  /**
   * Leaves every float at its default of zero, so a fresh instance has no offset, no rotation,
   * zero zoom and zero field of view until the setters run.
   */
  public CameraSettings() {
    
  }
  
  public void setOffsetY(float newY) {
    offsetY = newY;
  }
  
  public float getOffsetY() {
    return offsetY;
  }
  
  public void setOffsetX(float newX) {
    offsetX = newX;
  }
  
  public float getOffsetX() {
    return offsetX;
  }
  
  public void setOffsetZ(float newZ) {
    offsetZ = newZ;
  }
  
  public float getOffsetZ() {
    return offsetZ;
  }
  
  public void setRotationX(float newRX) {
    rotationX = newRX;
  }
  
  public float getRotationX() {
    return rotationX;
  }
  
  public void setRotationY(float newRY) {
    rotationY = newRY;
  }
  
  public float getRotationY() {
    return rotationY;
  }
  
  public void setRotationZ(float newRZ) {
    rotationZ = newRZ;
  }
  
  public float getRotationZ() {
    return rotationZ;
  }
  
  public float getZoom() {
    return zoom;
  }
  
  /**
   * Stored as given, so a zero or negative zoom is kept unchanged.
   */
  public void setZoom(float zoomArg) {
    zoom = zoomArg;
  }
  
  public float getFov() {
    return fov;
  }
  
  public void setFov(float fovArg) {
    fov = fovArg;
  }
  
  
}
