package elmeno.role.application;

import solvilix.kernel.ActorAddress;

import unnamed.CollisionData;
import unnamed.DamageModel;
import unnamed.PhysicalBody;
import unnamed.RigidBodyResetProperty;
import unnamed.VfsManager;

import elmeno.role.ParameterManager;
import elmeno.role.Role;
import elmeno.server.maths.Vector3D;

// ============================================================================================
//
//      Destructible
//
//      Ce qui peut être endommagé et détruit : un vaisseau. Il a hit_points points de vie ;
//  un tir, une mine ôtent leurs dégâts, un choc (contre un Destructor) ou le sol ôtent
//  crash_damage ou ground_damage fois l'intensité du choc (0..1). A zéro il est détruit :
//  l'état global "destroyed" de l'acteur passe à vrai, il ne prend plus de dégâts ; quand
//  l'état repasse à faux (résurrection du Racer), ses points de vie reviennent entiers.
//  Pendant la pré-course il est invulnérable.
//
// ============================================================================================
public class Destructible extends Role
{

    public static final String HIT_POINTS_KEY = "hit_points";
    public static final String CRASH_DAMAGE_KEY = "crash_damage";
    public static final String GROUND_DAMAGE_KEY = "ground_damage";
    public static final String RADIUS_KEY = "radius";

    public Destructible(VfsManager context)
    {
        super(context);
    }


    // Dégâts

    // applyDamage
    //
    // retourne vrai si ces dégâts le détruisent
    public boolean applyDamage(float damage, String cause)
    {
        if (!isVulnerable()) return false;

        hitPoints -= damage;
        lastCause = cause;

        if (hitPoints > 0) return false;

        destroy(killer);
        return true;
    }

    // checkCrash
    //
    // choc contre un objet, d'intensité 0..1
    public boolean checkCrash(float impactFactor, String cause)
    {
        return applyDamage(impactFactor * crashDamage, cause);
    }

    // checkCrater
    //
    // choc contre le sol, d'intensité 0..1
    public boolean checkCrater(float intensity, String cause)
    {
        return applyDamage(intensity * groundDamage, cause);
    }

    // destroy
    //
    // destruction, par 'killer' (null : par lui-même)
    public void destroy(ActorAddress killer)
    {
        if (destroyed) return;

        this.killer = killer;
        hitPoints = 0;
        destroyed = true;

        getComponent().getActor().setGlobalState(Racer.STATE_DESTROYED, Boolean.TRUE, this);
    }

    public void setKiller(ActorAddress killer)
    {
        this.killer = killer;
    }

    public ActorAddress getKiller()
    {
        return killer;
    }

    public String getLastCause()
    {
        return lastCause;
    }

    public boolean isDestroyed()
    {
        return destroyed;
    }

    public boolean isVulnerable()
    {
        return !destroyed && !preRace;
    }

    public boolean isPreRace()
    {
        return preRace;
    }

    public float getHitPoints()
    {
        return hitPoints;
    }

    public float getMaxHitPoints()
    {
        return maxHitPoints;
    }

    // getId
    //
    // identité du vaisseau : celle de son acteur, commune à ses rôles
    public int getId()
    {
        return System.identityHashCode(getComponent().getActor());
    }

    public String getName()
    {
        return nickname;
    }

    public PhysicalBody getBody()
    {
        return ((RigidBodyResetProperty)getComponent().getProperty(RigidBodyResetProperty.class)).getPrimary();
    }

    public PhysicalBody getShadowBody()
    {
        return ((RigidBodyResetProperty)getComponent().getProperty(RigidBodyResetProperty.class)).getSecondary();
    }


    // Role

    public void onInit()
    {
        maxHitPoints = getFloat(HIT_POINTS_KEY);
        crashDamage = getFloat(CRASH_DAMAGE_KEY);
        groundDamage = getFloat(GROUND_DAMAGE_KEY);
        radius = getFloat(RADIUS_KEY);
        hitPoints = maxHitPoints;
    }

    public void handleParameter(String parameter, Object value)
    {
        if (parameter.equals(Racer.STATE_DESTROYED)) {

            if (!((Boolean)value).booleanValue() && destroyed) {

                destroyed = false;
                hitPoints = maxHitPoints;
                killer = null;
            }

        } else if (parameter.equals(Racer.STATE_PRE_RACE)) {

            preRace = ((Boolean)value).booleanValue();

        } else if (parameter.equals(Racer.STATE_NICKNAME)) {

            nickname = (String)value;
        }
    }

    public void declareProperties(RolePropertyList properties)
    {
        damageModel = new DamageModel(this);
        properties.add(damageModel);
        setUpdatable(true);
    }

    // getRadius
    //
    // rayon de la coque : point d'impact d'une mine, hauteur au-dessus du sol
    public float getRadius()
    {
        return radius;
    }

    // onCollision
    //
    // la coque touche le sol à ce pas
    public void onCollision()
    {
        colliding = true;
    }

    // canCreateCrater
    //
    // un cratère par contact avec le sol : seulement si la coque ne le touchait pas au pas précédent
    public boolean canCreateCrater()
    {
        return !wasColliding;
    }

    // resetCollision
    //
    // oublie le contact en cours : le prochain choc au sol compte
    public void resetCollision()
    {
        wasColliding = false;
    }

    // notifyCollision
    //
    // fait connaître un choc (tir, objet, sol, mine) : type, surface touchée, point, normale, intensité 0..1
    public void notifyCollision(String type, String surface, Vector3D position, Vector3D normal, float intensity)
    {
        damageModel.markCollision(new CollisionData(type, surface, position, normal, intensity));
    }

    // flash
    //
    // éblouissement (mine flash) : sa durée, ses temps d'apparition et de fondu
    public void flash(float length, float fadeIn, float fadeOut)
    {
        damageModel.markFlash(new DamageModel.FlashInfo(1.0f, fadeIn, length, fadeOut));
    }

    public void onUpdate()
    {
        wasColliding = colliding;
        colliding = false;
    }

    public void onStart() {}

    public void handleEvent(Object parameter) {}

    public void onFlagChanged(String name, boolean signal) {}

    public void setState(Object stateValue)
    {
        hitPoints = ((Float)stateValue).floatValue();
    }

    public Object getState()
    {
        return new Float(hitPoints);
    }

    public ParameterManager.ParameterList getParameterList()
    {
        ParameterManager.ParameterList parameters = new ParameterManager.ParameterList() {};
        parameters.addFloat(HIT_POINTS_KEY, "hit points");
        parameters.addFloat(CRASH_DAMAGE_KEY, "damage of a full crash");
        parameters.addFloat(GROUND_DAMAGE_KEY, "damage of a full ground crash");
        parameters.addFloat(RADIUS_KEY, "hull radius");
        return parameters;
    }

    public RoleInterfaceList getInterfaceList()
    {
        return new RoleInterfaceList();
    }

    public GlobalStateList getGlobalStateList()
    {
        return new GlobalStateList();
    }


    private float hitPoints;
    private float maxHitPoints;
    private float crashDamage;
    private float groundDamage;
    private boolean destroyed = false;
    private boolean preRace = false;
    private ActorAddress killer;
    private String lastCause;
    private String nickname;
    private DamageModel damageModel;
    private float radius;
    private boolean colliding = false;
    private boolean wasColliding = false;
}
