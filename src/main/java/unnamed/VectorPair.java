/*
 * Holds a position and a velocity as two Vector3D fields that are assigned only in the
 * constructors and afterwards changed only in place through add, set and setZero.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

public class VectorPair {
   private Vector3D position, velocity;

   public void addPosition(Vector3D pos) {
      position.add(pos);
   }
   
   public void addVelocity(Vector3D vel) {
      velocity.add(vel);
   }
   
   public VectorPair() {
      position = new Vector3D();
      velocity = new Vector3D();
   }
   
   public VectorPair(Vector3D position, Vector3D velocity) {
      this.position = new Vector3D(position);
      this.velocity = new Vector3D(velocity);
   }
   
   public VectorPair(VectorPair other) {
      this.position = new Vector3D(other.getPosition());
      this.velocity = new Vector3D(other.getVelocity());
   }
   
   /**
    * Returns the object held in the field itself, not a new one, so the caller and this pair share
    * it.
    */
   public Vector3D getPosition() {
      return position;
   }

   public Vector3D getVelocity() {
      return velocity;
   }
   
   /**
    * Writes into the existing vectors instead of replacing the fields, so references earlier taken
    * from the getters still belong to this pair.
    */
   public void set(VectorPair other) {
      position.set(other.getPosition());
      velocity.set(other.getVelocity());
   }
   
   public void setPosition(Vector3D position) {
      this.position.set(position);
   }
   
   public void setVelocity(Vector3D velocity) {
      this.velocity.set(velocity);
   }
   
   public void setZero() {
      position.setZero();
      velocity.setZero();
   }
   
   public boolean isValid() {
      return getPosition().isZero() && getVelocity().isZero();
   }

}
