/*
 * Keeps registered mines from sinking into terrain, using the terrain server found through the
 * kernel and a maths manager from the service tree. Each pass reads the mine and terrain groups,
 * then queries the terrain height at a point for each registered mine. When that height is
 * non-zero yet below the mine's radius, it fetches terrain vectors, damps the velocity with them
 * and lifts the mine. The three native ray vectors belong to each instance and are freed in
 * finalize, while scratchPosition is one static vector shared by every instance.
 */
package unnamed;

import java.util.ArrayList;

import n4java.NKernelServer;
import n4java.NTectonicusServer;
import n4java.Vector3;

import elmeno.server.maths.Vector3D;

/**
* A CollisionActor which specifies rules for collisions between mines and the terrain.
*
*/
public class TerrainCollisionChecker extends CollisionActor {
public TerrainCollisionChecker(VfsManager context) {
super(context);
SafeFileSystem fs = context.getServices();
tectonicusServer = NTectonicusServer.cast(((NKernelServer)fs.getNodeValue("/sys/nebula/kernel")).lookup("/sys/servers/tectonicus"));
mathServer = ((MathsManager)fs.getNodeValue("/sys/servers/mathserver"));
}

/**
* Rule for collision between a mine and the terrain.
* Moves a mine that sinks below its radius on top of the terrain.  
*/
public void handleCollisions(ArrayList reasonsList) {
// Nothing happens unless both the mine and terrain groups exist and are non-empty.
ArrayList mineTagList = collideManager.getGroup("mine");
if (mineTagList == null || mineTagList.isEmpty()) {
return;
}
ArrayList trackTagList = collideManager.getGroup("terrain");
if (trackTagList == null || trackTagList.isEmpty()) {
return;
}

((Behaviour)trackTagList.get(0)).getPrimaryRole();

for (int i=0;i<mineTagList.size();i++) {
RoleNode mineTag = (RoleNode)mineTagList.get(i);
if (!mineTag.isRegistered()) continue;
PhysicalBody mineCmp = mineTag.getScene();
mineCmp.applyForce(scratchPosition);
// scratchPosition, after being passed to applyForce, supplies the query point.
rayStart.set(
        scratchPosition.xComponent, 
        scratchPosition.yComponent, 
        scratchPosition.zComponent
);

float maxHeight = tectonicusServer.retrieveHeight(rayStart);
// A height of exactly zero is skipped.
if (maxHeight == 0) {
    continue;
} else if (maxHeight < mineTag.getRadius()) {
    tectonicusServer.retrieveNormal(rayStart, rayEnd);
    tectonicusServer.retrieveSurfacePos(rayStart, rayDirection);
    mineCmp.getVelocity(scratchPosition);
    // rayEnd, filled by retrieveNormal, gives the vector for dampen; the damped velocity is then
    // stored back and passed to applyForce.
    mathServer.dampen(scratchPosition,new Vector3D(
            rayEnd.getX(), 
            rayEnd.getY(), 
            rayEnd.getZ()));
    mineCmp.setVelocity(scratchPosition);
    mineCmp.applyForce(scratchPosition);
    
               // The mine rests at the surface Y plus its radius; for example, a surface Y of 3.0
               // and a radius of 0.5 give 3.5.
               scratchPosition.yComponent = rayDirection.getY()+ mineTag.getRadius();
               mineCmp.setPosition(scratchPosition);
               
}
}
}

/**
 * The native vectors are disposed before the superclass finalizer runs.
 */
protected void finalize() throws Throwable {
rayStart.dispose();
rayEnd.dispose();
rayDirection.dispose();
super.finalize();
}

private Vector3 rayStart = new Vector3();
private Vector3 rayEnd = new Vector3();
private Vector3 rayDirection = new Vector3();
private NTectonicusServer tectonicusServer;
private MathsManager mathServer;
private static Vector3D scratchPosition = new Vector3D();
}
