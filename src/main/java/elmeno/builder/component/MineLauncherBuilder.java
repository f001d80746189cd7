/*
 * Base class for mine launchers. It declares the shared mine parameters, then in onPause caches
 * them together with the supplier's ammo role, its camera settings and a sound player. Whenever an
 * actor is launched while the supplier is alive, it plays the subclass's mine type through that
 * player. Subclasses append their parameters to the list from getParameterList and call
 * super.onPause before reading their own. They then build each mine in createActorBuilder from the
 * protected fields.
 */
package elmeno.builder.component;

import unnamed.CameraSettings;
import unnamed.AmmoProducerHolder;
import unnamed.SafeFileSystem;
import unnamed.SoundPlayer;
import unnamed.VfsManager;
import unnamed.WeaponSelectHandler;

import elmeno.role.ParameterManager;
import elmeno.role.PropertySupplier;
import elmeno.role.Role;

public abstract class MineLauncherBuilder extends SubActorBuilder {

    private static final String normalTclKey = "mine_normal_tcl";
    private static final String normalMeshKey = "mine_normal_mesh";
    private static final String activeTclKey = "mine_active_tcl";
    private static final String activeMeshKey = "mine_active_mesh";
    private static final String destroyedTclKey = "mine_destroyed_tcl";
    private static final String shapeKey = "mine_shape";
    private static final String explosionSoundKey = "mine_explo_sound";
    private static final String nameKey = "name";

    /**
     * These fields are filled only in onPause and stay null until then; subclasses pass them
     * straight into their mine builders.
     */
    protected String activeTcl;
    protected String activeMesh;
    protected String normalTcl;
    protected String normalMesh;
    protected String destroyedTcl;
    protected String shape;
    protected String explosionSound;
    protected Role role;
    protected CameraSettings attributes;
    protected SoundPlayer soundPlayer;

    public MineLauncherBuilder(VfsManager vfsManager, PropertySupplier supplier) {
        super(vfsManager, supplier);
    }

    /**
     * Returns a new list of eight string entries on each call, so a subclass can append to it
     * without touching any other list.
     */
    @Override
    public ParameterManager.ParameterList getParameterList() {
        ParameterManager.ParameterList params = new ParameterManager.ParameterList() {
        };

        params.addString(normalTclKey, "");
        params.addString(normalMeshKey, "");
        params.addString(activeTclKey, "");
        params.addString(activeMeshKey, "");
        params.addString(destroyedTclKey, "");
        params.addString(nameKey, "weapon name");
        params.addString(shapeKey, "");
        params.addString(explosionSoundKey, "");

        return params;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.normalTcl = getParameterString(normalTclKey);
        this.normalMesh = getParameterString(normalMeshKey);
        this.activeTcl = getParameterString(activeTclKey);
        this.activeMesh = getParameterString(activeMeshKey);
        this.destroyedTcl = getParameterString(destroyedTclKey);
        this.shape = getParameterString(shapeKey);
        this.explosionSound = getParameterString(explosionSoundKey);

        // The role comes from the supplier's AmmoProducerHolder, so the supplier must hold one
        // when onPause runs.
        this.role = ((AmmoProducerHolder) this.supplier.getProperty(AmmoProducerHolder.class)).getAmmoProducer();

        this.attributes = (CameraSettings) this.supplier.getProperty(CameraSettings.class);

        SafeFileSystem managers = getContext().getServices();
        // The sound player is fetched from a service node by path and cast; onActorLaunched
        // depends on it being set here.
        this.soundPlayer = (SoundPlayer) managers.getNodeValue("/elmeno/managers/simple_sound_player");
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onExit() {

    }

    /**
     * Adds a weapon selection handler labelled with the "name" parameter, and only for a live
     * supplier.
     */
    @Override
    public void onLeave() {
        if (supplier.isAlive()) {
            addGuiElement(new WeaponSelectHandler(getContext(), supplier, getParameterString(nameKey)));
        }
    }

    @Override
    public void onTick() {

    }

    @Override
    public void onEnter2() {

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onUpdate() {

    }

    /**
     * Each subclass returns a fixed identifier, which onActorLaunched hands to the sound player.
     */
    protected abstract String getMineType();

    /**
     * super.onActorLaunched runs first. The sound then plays only if the supplier is alive, and it
     * needs onPause to have set soundPlayer.
     */
    @Override
    protected void onActorLaunched() {
        super.onActorLaunched();
        if (supplier.isAlive())
            this.soundPlayer.play(getMineType());
    }
}
