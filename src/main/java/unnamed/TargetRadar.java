package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import n4java.Line3;
import n4java.Matrix44;
import n4java.NCollideContext;
import n4java.NCollideServer;
import n4java.ND3D8Server;
import n4java.NKernelServer;
import n4java.NPrimitiveServer;
import n4java.Vector3;
import n4java.Vector4;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

/**
* Radar for targets. Targets are registered by group, and listeners are
* notified each time a target is added or removed. On update, each target
* projected inside the view is flagged when no object of the radar collide
* class lies between the viewer and the target.
*/
public class TargetRadar
{
	private static class Target
	{
		public Throttleable target;
		public String group;
		public double distance = -1d;
		public boolean flagged = false;
		
		Target(Throttleable target, String group)
		{
			this.target = target;
			this.group = group;
		}
	}
	
	/** Liste des listeners du radar */
	private ArrayList radarListeners = new ArrayList();
	/** Liste des cibles */
	private ArrayList targets = new ArrayList();
	/** Cibles par groupe */
	private HashMap groups = new HashMap();
	
	private NPrimitiveServer primitiveServer;
	private Matrix3D radarTransform = new Matrix3D();
	/** Workin vector ‡ dispose */
	private Vector3D targetPosition = new Vector3D();
	private Vector3D scratchVector = new Vector3D();
	private ND3D8Server gfxServer;
	/** Workin vector ‡ dispose **/
	private Vector4 targetVector = new Vector4();
	/** Workin vector ‡ dispose **/
	private Vector4 projectedVector = new Vector4();
	/** Groupe de rendu des acteurs */
	private SceneRenderer actorsGroup;
	/** Workin vector ‡ dispose **/
	private Vector3 rayOrigin = new Vector3();
	/** Workin vector ‡ dispose **/
	private Vector3 rayDirection = new Vector3();
	private Line3 ray = new Line3();
	private NCollideContext collideContext;
	private int collideGroup;
	private VfsManager application;

	public TargetRadar(VfsManager application)
	{
		this.application = application;
		SafeFileSystem u = application.getServices();
		u.createNode("/elmeno/manager/target_manager", this);
		NKernelServer kernelServer = ((NKernelServer)u.getNodeValue("/sys/nebula/kernel"));
		gfxServer = ND3D8Server.cast(kernelServer.lookup("/sys/servers/gfx"));
		NCollideServer collideServer = NCollideServer.cast(kernelServer.lookup("/sys/servers/collide"));
		collideContext = collideServer.getDefaultContext();
		collideGroup = collideServer.queryCollClass("radar");
		actorsGroup = (SceneRenderer)((SceneManager)u.getNodeValue("/elmeno/manager/scene_manager")).getEntry("actors");
		primitiveServer = NPrimitiveServer.cast(kernelServer.newNRoot("nprimitiveserver", "/sys/primitive"));
	}
	
	public int getGroupSize(String group)
	{
		ArrayList groupList = (ArrayList)groups.get(group);
		if(groupList == null)
		{
			return 0;
		}
		return groupList.size();
	}
	
	/**
	 * Ajoute un listener. Il est avisé des cibles déjà connues, puis de
	 * chaque cible ajoutée ou retirée.
	 * @param listener
	 */
	public void addListener(GateSelectListener listener)
	{
		if(!radarListeners.contains(listener))
		{
			radarListeners.add(listener);
			
			// Send the known list to the caller, so it can filter targets.
			for(int t = 0; t < targets.size(); t++)
			{
				Target entry = (Target)targets.get(t);
				listener.addTarget(entry.target, entry.group);
			}
		}
	}
	
	public void removeListener(GateSelectListener listener)
	{
		radarListeners.remove(listener);
	}

	public void addTarget(Throttleable target, String group)
	{
		if(findEntry(target) == null)
		{
			Target entry = new Target(target, group);
			targets.add(entry);
			
			ArrayList groupList = (ArrayList)groups.get(group);
			if(groupList == null)
			{
				groupList = new ArrayList();
				groups.put(group, groupList);
			}
			groupList.add(entry);
		
			for(int i = 0; i < radarListeners.size(); i++)
			{
				((GateSelectListener)radarListeners.get(i)).addTarget(target, group);
			}
		}
	}
	
	/**
	 * Retire un objet des cibles possibles et prévient les listeners.
	 * @param target
	 */
	public void removeTarget(Throttleable target)
	{
		Target entry = findEntry(target);
		if(entry != null)
		{
			ArrayList groupList = (ArrayList)groups.get(entry.group);
			if(groupList != null)
			{
				groupList.remove(entry);
				if(groupList.isEmpty())
				{
					groups.remove(entry.group);
				}
			}

			for(int i = 0; i < radarListeners.size(); i++)
			{
				((GateSelectListener)radarListeners.get(i)).removeTarget(target, entry.group);
			}
			
			targets.remove(entry);
		}
	}
	
	public void clearAll()
	{
		if(!radarListeners.isEmpty())
		{
			System.out.println("Warning: radar list is not empty.");
			radarListeners.clear();
		}
		if(!targets.isEmpty())
		{
			System.out.println("Error: target list is not empty: " + targets.size());
			targets.clear();
		}
		if(!groups.isEmpty())
		{
			System.out.println("Error: target group list is not empty: " + groups.size());
			groups.clear();
		}
		
		application.getServices().deleteNode("/elmeno/manager/target_manager", true, true);
		targetVector.release();
		projectedVector.release();
		ray.release();
		rayOrigin.dispose();
		rayDirection.dispose();
	}
	
	/**
	 * Met à jour l'état des cibles: une cible projetée dans la vue est marquée
	 * si aucun objet de la classe de collision du radar ne la masque.
	 * Les paramètres ne sont pas utilisés.
	 */
	public void updateRadar(String radarName, float zForward, float dxRight)
	{
		Matrix44 projectedViewSpace = actorsGroup.getTransform();

		for(int t = 0; t < targets.size(); t++)
		{
			Target entry = (Target)targets.get(t);
			entry.target.getTarget().getPosition(targetPosition);
			targetVector.setComponents(targetPosition.xComponent, targetPosition.yComponent, targetPosition.zComponent, 1f);
			actorsGroup.project(targetVector, projectedVector);
			
			float x = projectedVector.getX();
			float y = projectedVector.getY();
			if(Math.abs(x) < 1f && Math.abs(y) < 1f && projectedVector.getZ() < 1)
			{
				rayOrigin.set(projectedViewSpace.getElement(3, 0), projectedViewSpace.getElement(3, 1), projectedViewSpace.getElement(3, 2));
				rayDirection.set(targetPosition.xComponent, targetPosition.yComponent, targetPosition.zComponent);
				ray.setEndpoints(rayOrigin, rayDirection);
				entry.target.setBraking(!collideContext.checkLine(ray, 1, collideGroup));
			}
			else
			{
				entry.target.setBraking(false);
			}
		}
	}

	private Target findEntry(Throttleable target)
	{
		Target found = null;
		for(int i = 0; found == null && i < targets.size(); i++)
		{
			Target probe = (Target)targets.get(i);
			if(probe.target == target)
			{
				found = probe;
			}
		}
		return found;
	}
}
