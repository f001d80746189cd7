package unnamed;

import n4java.Matrix44;
import n4java.NPEmitter;
import n4java.NTectonicusServer;
import n4java.Vector3;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

/**
 * This component displays a particle effect.
 */
public class NebulaEmitterActor extends MeshActor {

   /**
    * Particle emitter node to draw.
    */
   protected NPEmitter[] emitters;

   /**
    * Network clock source.
    */
   protected TimeServer timeSource;

   /**
    * The duration of the effect.
    */
   private float elapsed;

   /**
    * The effect's end time.
    */
   private double endTime;

   /**
    * The loaded emitter names.
    */
   private String[] emitterNames;

   /**
    * The emitters transform;
    */
   protected PhysicalBody transform;

   /**
    * The local transform matrix.
    */
   private Matrix44 matrix;

   /**
    * Whether the transform is fixed.
    */
   private boolean fixed;

   /**
    * Used for terrain tracking.
    */
   private NTectonicusServer tectonicus;

   /**
    * Scratch vectors.
    */
   private Vector3 tmpPosition = new Vector3();

   /**
    * Scratch vectors.
    */
   private Vector3 tmpNormal = new Vector3();

   /**
    * Scratch vectors.
    */
   private Vector3 tmpVector = new Vector3();

   /**
    * Scratch vector to avoid creating/destroying objects.
    */
   private static Vector3D scratchVector = new Vector3D();

   /**
    * Scratch matrix to avoid creating/destroying objects.
    */
   private static Matrix3D scratchMatrix = new Matrix3D();

   /**
    * Scratch vector to avoid creating/destroying objects.
    */
   private static Vector3D scratchVector2 = new Vector3D();


   // construction

   /**
    * Builds an emitter
    *
    * @param manager the scene's VFS.
    * @param vecName the actor's name.
    * @param particleFiles the particle emitter models.
    * @param elapsed the number of seconds during which the effect is active.
    * @param fixed if <code>true</code> the object is placed once at its creation point and orientation.
    * @param databaseItem the name of the server file describing the body.
    */
   public NebulaEmitterActor( VfsManager manager , String vecName , String[] particleFiles , float elapsed , boolean fixed , String databaseItem ) {
      super( manager , null , vecName );

      this.elapsed = elapsed;
      this.fixed = fixed;

      SafeFileSystem vfs = this.getContext().getServices();
      this.timeSource = (TimeServer) vfs.getNodeValue( "/sys/servers/time" );
      this.emitterNames = particleFiles;

      this.transform = new PhysicalBody( this.getContext() , databaseItem );
      PhysicsEnvironment environment = (PhysicsEnvironment) vfs.getNodeValue( "/elmeno/physicsData/environment/ship_environment" );
      environment.collide( this.transform );
   }

   // initialization

   /**
    * Preparation of the loaded model for display.
    */
   public void onInitScripts() {

      this.matrix = this.actorNode.getMatrix();

      // emiters

      this.emitters = new NPEmitter[this.emitterNames.length];

      NebulaManager manager = (NebulaManager) this.getContext().getServices().getNodeValue( "/elmeno/manager/nebula_manager" );
      for ( int i = 0; i < this.emitterNames.length; i++ ) {

         String emitterName = this.emitterNames[i];

         this.emitters[i] = NPEmitter.cast( this.kernel.lookup( emitterName ) );
         assert this.emitters[i] != null : "Particle emmiter '" + emitterName + "' not found (script:" + this.scriptPath + ")\n" + manager.dumpVfs( this.actorNode );

         // sets the value one higher, then back to the original
         float lifetime = 0;
         lifetime = this.emitters[i].getLifetime();
         this.emitters[i].setLifetime( lifetime + 1 );
         this.emitters[i].setLifetime( lifetime );
      }

      // the dynamic special effect

      this.onEmittersReady( this.emitters );

      this.transform.syncVariables();
      if ( this.fixed ) {

         this.transform.getOrientation( NebulaEmitterActor.scratchMatrix );
         this.transform.getPosition( NebulaEmitterActor.scratchVector );

         this.actorNode.setVelocity( 0 , 0 , 0 );
         this.matrix.setValues( NebulaEmitterActor.scratchMatrix.m00 , NebulaEmitterActor.scratchMatrix.m10 , NebulaEmitterActor.scratchMatrix.m20 , 0 , NebulaEmitterActor.scratchMatrix.m01 , NebulaEmitterActor.scratchMatrix.m11 , NebulaEmitterActor.scratchMatrix.m21 , 0 , NebulaEmitterActor.scratchMatrix.m02 , NebulaEmitterActor.scratchMatrix.m12 , NebulaEmitterActor.scratchMatrix.m22 , 0 , NebulaEmitterActor.scratchVector.xComponent , NebulaEmitterActor.scratchVector.yComponent , NebulaEmitterActor.scratchVector.zComponent , 1.0f );
      }
      else { // enable the effect to move with the ground

         if ( GameConfig.getBoolean( ConfigKeys.P_SHOW_TERRAIN_BOOL ) ) {

            this.tectonicus = NTectonicusServer.cast( kernel.lookup( "/sys/servers/tectonicus" ) );
         }
      }

      this.endTime = this.timeSource.getTotalSeconds() + this.elapsed;
      this.actorNode.setActive( true );
      this.actorNode.resetLocalTime();
   }

   /**
    * Passes the vector to the body's position.
    */
   public void setPosition( Vector3D pos ) {

      this.transform.setPosition( pos );
   }

   /**
    * Passes the matrix to the body's orientation.
    */
   public void setOrientation( Matrix3D rBasis ) {

      this.transform.setOrientation( rBasis );
   }

   /**
    * Returns the body.
    */
   protected PhysicalBody getTransform() {
      return this.transform;
   }

   // accessing

   /**
    * Draws the object using the specified renderer.
    */
   public void render( SceneRenderer renderer ) {

      PhysicalBody transform = this.getTransform();
      if ( !this.fixed ) {

         transform.getOrientation( NebulaEmitterActor.scratchMatrix );
         transform.getPosition( NebulaEmitterActor.scratchVector );
         transform.getVelocity( NebulaEmitterActor.scratchVector2 );

         this.actorNode.setVelocity( NebulaEmitterActor.scratchVector2.xComponent , NebulaEmitterActor.scratchVector2.yComponent , NebulaEmitterActor.scratchVector2.zComponent );
         this.matrix.setValues( NebulaEmitterActor.scratchMatrix.m00 , NebulaEmitterActor.scratchMatrix.m10 , NebulaEmitterActor.scratchMatrix.m20 , 0 , NebulaEmitterActor.scratchMatrix.m01 , NebulaEmitterActor.scratchMatrix.m11 , NebulaEmitterActor.scratchMatrix.m21 , 0 , NebulaEmitterActor.scratchMatrix.m02 , NebulaEmitterActor.scratchMatrix.m12 , NebulaEmitterActor.scratchMatrix.m22 , 0 , NebulaEmitterActor.scratchVector.xComponent , NebulaEmitterActor.scratchVector.yComponent , NebulaEmitterActor.scratchVector.zComponent , 1.0f );

         if ( this.tectonicus != null ) { // track the ground surface

            transform.getPosition( NebulaEmitterActor.scratchVector );
            this.tmpPosition.set( NebulaEmitterActor.scratchVector.xComponent , NebulaEmitterActor.scratchVector.yComponent , NebulaEmitterActor.scratchVector.zComponent );

            float result = this.tectonicus.retrieveHeight( this.tmpPosition );
            if ( result < 0 ) {
               this.tectonicus.retrieveNormal( this.tmpPosition , this.tmpNormal );
               this.tectonicus.retrieveSurfacePos( this.tmpPosition , this.tmpPosition );

               NebulaEmitterActor.scratchVector.set( this.tmpPosition.getX() , this.tmpPosition.getY() , this.tmpPosition.getZ() );
               transform.setPosition( NebulaEmitterActor.scratchVector );

               NebulaEmitterActor.scratchVector.set( this.tmpNormal.getX() , this.tmpNormal.getY() , this.tmpNormal.getZ() );

               if ( Vector3D.dot( NebulaEmitterActor.scratchVector , NebulaEmitterActor.scratchVector2 ) < 0 ) {

                  transform.applyImpulse( NebulaEmitterActor.scratchVector );
               }
            }
         }
      }
      renderer.addNode( this.actorNode );
   }

   /**
    * Destroys the object.
    */
   public void onRelease() {

      this.transform.reset();
      this.tmpPosition.dispose();
      this.tmpNormal.dispose();
      this.tmpVector.dispose();
   }

   // overriding

   public void load() {
   // do nothing
   }

   public void unload() {
   // do nothing
   }

   /**
    * Tells if this effect has expired.
    */
   public boolean canSuspend() {
      return this.timeSource.getTotalSeconds() > this.endTime;
   }

   // customization

   /**
    * Called with the loaded emitters.
    */
   protected void onEmittersReady( NPEmitter[] emitters ) {
   // nothing by default
   }

   /**
    * Returns the class corrsponding to a fully qualified Java class name. Used to retrieve assertion status.
    */
   public static Class classForName( String className ) {
      try {
         return Class.forName( className );
      }
      catch ( ClassNotFoundException cnfExc ) {
         throw new NoClassDefFoundError( cnfExc.getMessage() );
      }
   }
}
