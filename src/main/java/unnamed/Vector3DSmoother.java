package unnamed;

import elmeno.server.maths.Vector3D;

public class Vector3DSmoother {

   /**
    * Individual value filter for the X coordinate.
    */
   private AccelerationInterpolator xFilter;

   /**
    * Individual value filter for the Y coordinate.
    */
   private AccelerationInterpolator yFilter;

   /**
    * Individual value filter for the Z coordinate.
    */
   private AccelerationInterpolator zFilter;

   // construction

   /**
    * Builds a new filter.
    *
    * @param stepTime the time interval between two iterations.
    * @param position the initial input value.
    * @param target the initial output value.
    * @param maxRate the maximum rate for output changes.
    */
   public Vector3DSmoother( float stepTime , Vector3D position , Vector3D target , float maxRate ) {
      this.xFilter = new AccelerationInterpolator( stepTime , position.xComponent , target.xComponent , maxRate );
      this.yFilter = new AccelerationInterpolator( stepTime , position.yComponent , target.yComponent , maxRate );
      this.zFilter = new AccelerationInterpolator( stepTime , position.zComponent , target.zComponent , maxRate );
   }

   // accessing

   /**
    * Sets both the input and output to the specified values.
    */
   public void resetTo( Vector3D vector3d , Vector3D vector3d1 ) {
      this.xFilter.setTarget( vector3d.xComponent , vector3d1.xComponent );
      this.yFilter.setTarget( vector3d.yComponent , vector3d1.yComponent );
      this.zFilter.setTarget( vector3d.zComponent , vector3d1.zComponent );
   }

   /**
    * Steps forward in time with the system rate.
    */
   public void step( Vector3D vector3d ) {
      this.xFilter.setVelocity( vector3d.xComponent );
      this.yFilter.setVelocity( vector3d.yComponent );
      this.zFilter.setVelocity( vector3d.zComponent );
   }

   /**
    * Sets the input target.
    */
   public void setTarget( Vector3D vector3d ) {
      this.xFilter.setCurrent( vector3d.xComponent );
      this.yFilter.setCurrent( vector3d.yComponent );
      this.zFilter.setCurrent( vector3d.zComponent );
   }

   /**
    * Sets the input target.
    */
   public void setTargetWithRate( Vector3D vector3d , Vector3D vector3d1 , float dt ) {
      this.xFilter.advance( vector3d.xComponent , vector3d1.xComponent , dt );
      this.yFilter.advance( vector3d.yComponent , vector3d1.yComponent , dt );
      this.zFilter.advance( vector3d.zComponent , vector3d1.zComponent , dt );
   }

   /**
    * Sets the output target.
    */
   public void setSmoothing( Vector3D vector3d , float dt ) {
      this.xFilter.moveTo( vector3d.xComponent , dt );
      this.yFilter.moveTo( vector3d.yComponent , dt );
      this.zFilter.moveTo( vector3d.zComponent , dt );
   }

   /**
    * Returns the current output value, valid after a step.
    */
   public void readValue( Vector3D vector3d ) {

      vector3d.set( this.xFilter.getCurrent() , this.yFilter.getCurrent() , this.zFilter.getCurrent() );
   }

   /**
    * Returns the current output rate, valid after a step.
    */
   public void readRate( Vector3D vector3d ) {

      vector3d.set( this.xFilter.getVelocity() , this.yFilter.getVelocity() , this.zFilter.getVelocity() );
   }
}
