/*
 * A smoothing variant whose combine step overwrites the remote body's rigid-body variables with
 * the local body's, rather than mixing the two.
 */
package unnamed;

import elmeno.server.physics.RigidBodyVar;

public class BodyStateCopier extends AbstractSmoothing 
{
  public BodyStateCopier(VfsManager context) {
    super(context);
  }
  
  protected void combine(PhysicalBody localBody, PhysicalBody remoteBody) {
    RigidBodyVar rigidBodyVariables = remoteBody.getVariables();
    rigidBodyVariables.copyFrom(localBody.getVariables());
  }
  
  private RigidBodyVar rigidBody;
  private PhysicalBody source2;

}
