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
      
      tectonicusServer = NTectonicusServer.cast52(((NKernelServer)getContext().getServices().getNodeValue("/sys/nebula/kernel")).lookup("/sys/servers/tectonicus"));
      
      assert(tectonicusServer != null);
      tempVector = new Vector3D();
   }
   
   public float distanceFromOrigin(Vector3D origin) {
      lastY = origin.yComponent;
      tempVector.yComponent = lastY;
      return super.distanceFromOrigin(tempVector);
   }
   
   public float distanceAlongAxis(Vector3D axis) {
      lastY = axis.yComponent;
      tempVector.yComponent = lastY;
      return super.distanceAlongAxis(tempVector);
   }

   public float projectPosition(Vector3D position) {
      tempPosition.set(position.xComponent, position.yComponent, position.zComponent);
      return tectonicusServer.retrieveHeight(tempPosition);
   }
   
   protected void onStart() {}
   
   public void reset() {
      super.reset();
      tempPosition.dispose();
   }
   
}
