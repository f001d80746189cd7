/*
 * Scales every emitter of this particle actor by its distance from the scene's actors group.
 * Scaling is on only when near is above zero; onInitScripts fetches the actors group from the
 * scene manager and must run before render, which sets the factor on each emitter and then calls
 * the base render.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

public class ProximityScaler extends NebulaEmitterActor
{
	private static Vector3D tmpVectorA = new Vector3D();
	private static Vector3D tmpVectorB = new Vector3D();
	private float nearDistance;
	private float farDistance;
	private float minScale;
	private boolean scalingEnabled;
	private SceneRenderer actorGroup;

	public ProximityScaler(VfsManager game, String name, String[] resourceNames,
			float ttl, boolean loop, float near, float far, float min, String trigger)
	{
		super(game, name, resourceNames, ttl, loop, trigger);
		nearDistance = near;
		farDistance  = far;
		minScale     = min;
		scalingEnabled = near > 0;
	}
	
	public void onInitScripts()
	{
		super.onInitScripts();
		actorGroup = (SceneRenderer)((SceneManager)getContext().getServices().getNodeValue(
				"/elmeno/manager/scene_manager")).getEntry(
			GameConstants.ACTORS_NODE);
	}

	public void render(SceneRenderer renderer)
	{
		if(scalingEnabled)
		{
			// distance between the emitter and the actor group
			transform.getPosition(tmpVectorA);
			actorGroup.getPosition(tmpVectorB);
			tmpVectorA.subtract(tmpVectorB);
			float length = tmpVectorA.length();
			float factor = 0;
			
			if(length > farDistance)
			{
				factor = 1;
			}
			else if(length < nearDistance)
			{
				factor = minScale;
			}
			else
			{
				// Linear blend from minScale at near to 1 at far: with near 100, far 300, min 0.2
				// and length 200 the factor is 0.2 + 0.8 × 100 / 200 = 0.6. Equal near and far
				// make a length exactly at them divide zero by zero.
				factor = minScale + (1 - minScale) *
				         (length - nearDistance) / (farDistance - nearDistance); 
			}
			
			for(int i = 0; i < emitters.length; i++)
			{
				this.emitters[i].setGlobalScale(factor);
			}			
		}
		
		super.render(renderer);
	}
}
