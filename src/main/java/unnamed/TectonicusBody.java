/*
 * Game object whose distance and sample queries pass on only the y component of their argument,
 * and whose terrain height comes from the tectonicus server. That server is looked up through the
 * kernel at construction and must exist.
 */
package unnamed;

import n4java.NKernelServer;
import n4java.NTectonicusServer;
import n4java.Vector3;

import elmeno.server.maths.Vector3D;

public class TectonicusBody extends GameObject {
   private NTectonicusServer tectonicusServer;
   private Vector3 tempPosition = new Vector3();
   private Vector3D tempVector;
   
   public TectonicusBody(VfsManager context, int id, int phase, int activationState, int creepGroup, int solidGroup, int contacts, float mass, float damping, float frictionA, float frictionB, float bounce, float softness) {
      super(context, id, phase, activationState, creepGroup, solidGroup, contacts, mass, damping, frictionA, frictionB, bounce, softness);
      
      tectonicusServer = NTectonicusServer.cast(((NKernelServer)getContext().getServices().getNodeValue("/sys/nebula/kernel")).lookup("/sys/servers/tectonicus"));
      
      assert(tectonicusServer != null);
      tempVector = new Vector3D();
   }
   
   /**
    * Copies the argument's y into the inherited height field and into the reused tempVector.
    * tempVector's other components are never set here.
    */
   public float distanceTo(Vector3D origin) {
      height = origin.yComponent;
      tempVector.yComponent = height;
      return super.distanceTo(tempVector);
   }
   
   public float sampleAt(Vector3D axis) {
      height = axis.yComponent;
      tempVector.yComponent = height;
      return super.sampleAt(tempVector);
   }

   /**
    * Converts the position to the server's Vector3 type through a reused instance before asking
    * for the terrain height.
    */
   public float projectPosition(Vector3D position) {
      tempPosition.set(position.xComponent, position.yComponent, position.zComponent);
      return tectonicusServer.retrieveTerrainHeight(tempPosition);
   }
   
   protected void onStart() {}
   
   public void reset() {
      super.reset();
      // tempPosition is disposed after the parent reset, and projectPosition relies on it, so it
      // must not run after reset.
      tempPosition.dispose();
   }
   
}
