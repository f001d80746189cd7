package elmeno.builder.application;

import unnamed.VfsManager;
import unnamed.EmitterEffect;
import unnamed.ShaderPulseModule;
import unnamed.NodeDescriptor;

import elmeno.role.Role;

public class DamageMineBuilder extends MineBuilder {
    

    /**
     * The number of particle slots to use for the different particle effects.
     */
    public static final int PARTICLE_SLOTS = 3;


    //CONSTRUCTORS ************************************************************

    /**
     * Creates a mine that spawns a particle module when it explodes.
     * @param particle0Name The name of the first particle system.
     * @param particle1Name The name of the second particle system.
     * @param particle2Name The name of the third particle system.
     */
    public DamageMineBuilder( VfsManager context, NodeDescriptor descriptor, 
                         String solidModel, String solidPath, 
                         String armedModel, String armedPath,
                         String effectName,
                         String particle0Name, String particle1Name,
                         String particle2Name,
                         String explosionModel, String explosionAnimation,
                         float radius, float scale, Role role ) {
        super( context, descriptor, solidModel, solidPath, armedModel, armedPath,
               effectName, explosionModel, explosionAnimation, radius, scale, role );
        
        particleNames[ 0 ] = particle0Name;
        particleNames[ 1 ] = particle1Name;
        particleNames[ 2 ] = particle2Name;
    }


    /** 
     * The mine has exploded, add the explosion particle module.
     */
    public void explode() {
        super.explode();

        ShaderPulseModule particles;
        particles = new ShaderPulseModule( super.getContext(), "data/scripts/modules/mine-explo-tot.tcl", descriptor );
        this.addGraphicActor( particles );
        this.addGraphicEntry( "particles", particles );
    }
    
    //DATA ********************************************************************

    /**
     * The names to use for the particle systems.
     */
    private String[] particleNames = new String[ 3 ];

    /**
     * The particle effects.
     */
    private EmitterEffect[] particleEffects;
}
