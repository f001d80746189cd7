package unnamed;

import n4java.Matrix44;

import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

/**
* Un acteur qui interagit avec le moteur physique et les collisions.
*/
public class TransformActor extends CollidableObject
{
	private String targetName;
	/**
	 * Matrice de transformation envoyée au moteur de collision
	 */
	private Matrix44 localMatrix = new Matrix44();
	/**
	 * Corps physique de l'objet
	 */
	protected PhysicalBody physicsBody;
	/**
	 * Objet pouvant contenir l'acteur et ses événements
	 */
	protected PropertySupplier propertySupplier;
	private TimeServer timeSource;
	
	/**
	 * Indique si le véhicule prend la transformation du body physique.
	 */
	private boolean syncTransform;

	/**
	 * Matrice de transformation courante de l'objet
	 */
	private Matrix3D worldTransform = new Matrix3D();
	/**
	 * Matrice de transformation à l'itération précédente
	 */
	private Matrix3D lastTransform = new Matrix3D();
	
	private Vector3D position = new Vector3D();
	private Vector3D lastPosition = new Vector3D();
	
	/**
	 * Reçoit les événements de remise à zéro du corps rigide.
	 */
	private PropertyEventBox eventBox = new PropertyEventBox();

    /**
	 * Crée un objet animé.
	 */
	public TransformActor(VfsManager application, PropertySupplier propertySupplier, String groupName, String targetName, boolean syncTransform)
    {
		this(application, propertySupplier, groupName, targetName, syncTransform, 1.0f);
    }

	/**
	 * Crée un objet animé.
	 */
	public TransformActor(VfsManager application, PropertySupplier propertySupplier, String groupName, String targetName, boolean syncTransform, float boundsRadius)
    {
		super(application, groupName, targetName, boundsRadius);
		this.propertySupplier = propertySupplier;
		this.syncTransform = syncTransform;
		timeSource = (TimeServer)application.getServices().getNodeValue("/sys/servers/time");
		eventBox.subscribeTo(propertySupplier.getProperty(RigidBodyResetProperty.class));
    }
    
    public void onStart()
    {
		physicsBody = ((RigidBodyResetProperty)propertySupplier.getProperty(RigidBodyResetProperty.class)).getPrimary();
		if(syncTransform)
		{
			physicsBody.getVariables().getOrientation(worldTransform);
			physicsBody.getVariables().getPosition(position);
			// Placer la position du collision object en faisant attention
			// à l'ordre des lignes et des colonnes
			localMatrix.setValues(worldTransform.m00, worldTransform.m10, worldTransform.m20, 0.0F, worldTransform.m01, worldTransform.m11, worldTransform.m21, 0.0F, worldTransform.m02, worldTransform.m12,
					worldTransform.m22, 0.0F, position.xComponent, position.yComponent, position.zComponent, 1.0F);
			collideObject.updateTransform(timeSource.getTotalSeconds(), localMatrix);
			lastPosition.set(position);
			lastTransform.copyFrom(worldTransform);
			setActive(false);
		}
	}
	
	public void onUpdate()
    {
    	while(eventBox.hasEvents())
    	{
			PropertyEvent event = eventBox.pollEvent();
			if(event.getName().equals("rb_reset"))
			{
				if(collideObject != null && isRegistered())
				{
					collideObject.reset();
				}
			}
    	}
    	
		// copie le résultat de la dernière itération
		// dans l'historique
		lastPosition.set(position);
		lastTransform.copyFrom(worldTransform);
		physicsBody.setBodyTransform(worldTransform);
		physicsBody.body.getPosition(position);
		// Placer la position du collision object en faisant attention
		// à l'ordre des lignes et des colonnes
		localMatrix.setValues(worldTransform.m00, worldTransform.m10, worldTransform.m20, 0.0F, worldTransform.m01, worldTransform.m11, worldTransform.m21, 0.0F, worldTransform.m02, worldTransform.m12,
				worldTransform.m22, 0.0F, position.xComponent, position.yComponent, position.zComponent, 1.0F);
		collideObject.updateTransform(timeSource.getTotalSeconds(), localMatrix);
    }
    
    public void onStop()
    {
		super.onStop();
		localMatrix.release();
    }
    
	/**
	 * Position courante.
	 */
	public Vector3D getPosition()
	{
		return position;
	}

	/**
	 * Position à l'itération précédente.
	 */
	public Vector3D getLastPosition()
	{
		return lastPosition;
	}
	
	/**
	 * Matrice de transformation finale de l'objet physique.
	 */
	public Matrix3D getWorldTransform()
	{
		return worldTransform;
	}

	/**
	 * Matrice de transformation stockée pour l'itération précédente.
	 */
	public Matrix3D getLastTransform()
	{
		return lastTransform;
	}
}
