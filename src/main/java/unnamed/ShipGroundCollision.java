/*
 * Resolves a ship touching the ground. react pushes the body back out along the contact direction;
 * if the ship was moving into the ground, it applies an impulse, rates the impact and may destroy
 * the ship with a crater. interact works on the shadow body: it reports a dust collision and
 * places the body on the surface. Both methods reuse scratchDirection and tempNormal as buffers,
 * which impactIntensity also overwrites, so the order of steps in each method matters. Services
 * are looked up once in the constructor.
 */
package unnamed;

import n4java.NKernelServer;
import n4java.NTectonicusServer;
import n4java.Vector3;

import solvilix.kernel.ActorAddress;

import elmeno.agent.ChatAgent;
import elmeno.agent.ClientAgent;
import elmeno.role.RoleInteraction;
import elmeno.role.RoleReaction;
import elmeno.role.application.Destructible;
import elmeno.role.application.Terrain;
import elmeno.server.maths.Vector3D;
import elmeno.server.physics.AbstractRigidBodyVar;

public class ShipGroundCollision extends RoleBehaviour{

    /**
     * Stays null when /sys/agents/chat does not exist; react checks for that before posting.
     */
    private ChatAgent chatAgent;
	public static final float 	DEFAULT_SCALE=1.0F;
	/**
	 * Resolved only when the show-terrain setting is on; whether it is set decides how interact
	 * places the body.
	 */
	private NTectonicusServer 	terrainServer;
    private static final String	TERRAIN_CHECK_TAG="collisiont_terrain_dest_check";
    private Vector3D			scratchDirection;
    private Vector3D			tempNormal;
    private ClientAgent			clientAgent;
    private SoundPlayer soundPlayer;
    private Vector3 scratchVectorA,scratchVectorB,scratchVectorC;
    private String nickname;
    
    public ShipGroundCollision(VfsManager manager) {
        super(manager);
        scratchVectorA=new Vector3();
        scratchVectorB=new Vector3();
        scratchVectorC=new Vector3();
        scratchDirection=new Vector3D();
        tempNormal=new Vector3D();
        SafeFileSystem fs=getOwner().getServices();
        clientAgent=(ClientAgent)fs.getNodeValue("/sys/agents/client");
        if(fs.hasNode("/sys/agents/chat"))
     	  chatAgent=(ChatAgent)fs.getNodeValue("/sys/agents/chat");
        nickname=GameConfig.getString(ConfigKeys.P_NICKNAME_STR);
        if(GameConfig.getBoolean(ConfigKeys.P_SHOW_TERRAIN_BOOL)){
            terrainServer=NTectonicusServer.cast(((NKernelServer)fs.getNodeValue("/sys/nebula/kernel")).lookup("/sys/servers/tectonicus"));
            assert terrainServer!=null;
        }
        soundPlayer=(SoundPlayer)fs.getNodeValue("/elmeno/managers/simple_sound_player");
    }
    
    /**
     * Returns null unless a crater results; a RoleReaction carrying true is returned only when the
     * ship is destroyed.
     */
    public RoleReaction react(RoleInteraction roleInteraction) {
        Destructible destructible=(Destructible)roleInteraction.getSecondRole();
        Terrain terrain=(Terrain)roleInteraction.getFirstRole();
        PhysicalBody physicalbody=destructible.getBody();
        BoundingBox boundingbox=(BoundingBox)roleInteraction.getPayload();
        // Offset of the radius against the contact direction, e.g. direction (0,1,0) and radius 2
        // give (0,-2,0); checkPosition must accept it before anything changes.
        scratchDirection.set(boundingbox.getDirection());
        scratchDirection.scale(-boundingbox.getRadius());
        if(!AbstractRigidBodyVar.checkPosition(scratchDirection,TERRAIN_CHECK_TAG))
            return null;
        // Moves the body by that offset, using tempNormal to hold the position.
        physicalbody.getVariables().getPosition(tempNormal);
        tempNormal.add(scratchDirection);
        physicalbody.setPosition(tempNormal);
        boundingbox.getPosition();
        // Compares the velocity direction with the contact direction: a positive dot means the
        // ship is already moving away, so there is no impulse and no damage.
        physicalbody.getVariables().getVelocity(scratchDirection);
        scratchDirection.normalize();
        float f=Vector3D.dot(scratchDirection,boundingbox.getDirection());
        if(f>0){
            return null;
        } else{
            physicalbody.applyImpulse(boundingbox.getDirection());
            destructible.onCollision();
            if(destructible.canCreateCrater()){
                // Intensity comes from the current velocity; checkCrater decides from it whether
                // the hit destroys the ship, and the dust notification is sent either way.
                physicalbody.getVelocity(tempNormal);
                float f1=impactIntensity(tempNormal,boundingbox.getDirection());
                boolean flag=destructible.checkCrater(f1,"coll_ship_ground");
                destructible.notifyCollision("coll_ship_ground","dust",boundingbox.getPosition(),boundingbox.getDirection(),f1);
                if(flag){
                    destructible.destroy((ActorAddress)null);
                    if(chatAgent!=null)
                        chatAgent.sendSystemMessage((new StringBuilder()).append(nickname).append(" has made a big crater ...").toString());
                    return new RoleReaction(roleInteraction.getName(),new Boolean(true),destructible);
                } else{
                    return null;
                }
            } else{
                return null;
            }
        }
    }
    
    /**
     * Computes (e^f - 1)/(e - 1), which maps 0 to 0 and 1 to 1 and stays below f in between; 0.5
     * gives about 0.38, so glancing hits count for less.
     */
    private float falloff(float f){
        return (float)((Math.exp(1.0F*f)-1)/(Math.exp(1.0F)-1));
    }

    /**
     * Skips destroyed ships; otherwise works on the shadow body rather than the body react uses.
     */
    public void interact(RoleInteraction roleInteraction) {
        Destructible destructible=(Destructible)roleInteraction.getSecondRole();
        if(destructible.isDestroyed()){
            return;
        }
        PhysicalBody physicalbody=destructible.getShadowBody();
        BoundingBox boundingbox=(BoundingBox)roleInteraction.getPayload();
        if(boundingbox!=null&&physicalbody!=null){
            physicalbody.getVelocity(tempNormal);
            // impactIntensity overwrites scratchDirection, which is set again before its next use
            // below.
            float f=impactIntensity(tempNormal,boundingbox.getDirection());
            destructible.notifyCollision("coll_ship_ground","dust",boundingbox.getPosition(),boundingbox.getDirection(),f);
        }
        physicalbody.setVelocity(tempNormal);
        // With a terrain server, the position is the contact point plus direction times radius;
        // without one, y is set to the radius and LocationHelper.adjustToTerrain adjusts the
        // vector.
        if(terrainServer!=null){
            scratchDirection.set(boundingbox.getDirection());
            scratchDirection.scale(destructible.getRadius());
            tempNormal.set(boundingbox.getPosition());
            tempNormal.add(scratchDirection);
        } else{
            tempNormal.yComponent=destructible.getRadius();
            LocationHelper.adjustToTerrain(tempNormal);
        }
        physicalbody.setPosition(tempNormal);
        physicalbody.syncVariables();
    }
    
    public void update(){
        scratchVectorA.dispose();
        scratchVectorB.dispose();
        scratchVectorC.dispose();
    }
    
    /**
     * Scales speed squared by how head-on the hit is, then clamps to 1. The absolute dot of the
     * normalised velocity with the contact direction goes through falloff and is multiplied by
     * speed squared over 22500. A head-on hit at speed 150 gives exactly 1, and one at speed 75
     * gives 0.25. The input vector is left as is, but scratchDirection is overwritten.
     */
    private float impactIntensity(Vector3D vector3d,Vector3D vector3d1){
        scratchDirection.set(vector3d);
        scratchDirection.normalize();
        float f=Vector3D.dot(scratchDirection,vector3d1);
        float f1=Math.abs(f);
        f1=falloff(f1);
        float f2=vector3d.length();
        f2=(f2*f2*f1)/22500F;
        if(f2>1)
            f2=1.0F;
        return f2;
    }
}
