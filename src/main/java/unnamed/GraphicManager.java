/*
 * Render manager that also owns a script cache and tracks the display size. The constructor and
 * every updateRenderers call copy the current display mode's width and height from the nebula
 * manager into two cached floats, which getAmbientA and getAmbientB return without further
 * lookups. loadScripts fills the cache with a fixed list of ship, particle, module, gate and
 * power-up scripts, registering some as static and preloading others. reload flushes pending work,
 * empties the cache and fills it again, and destroy tears down the base manager before emptying
 * the cache.
 */
package unnamed;

/** Description
  *
  * It is client of the following servers
  *   - NebulaManager (windows resolution ambient size)
  *
  **/

public class GraphicManager extends RenderManager
{
    public GraphicManager( VfsManager aContext )
    {
        super( aContext , "/elmeno/manager/graphic_manager" );
        // The script cache is built on the same context as the manager and is emptied only by
        // reload and destroy.
        this.scriptLoader   = new ScriptNodeCache( aContext );
        // The nebula manager must already be published at this path, because the display mode is
        // read from it right away.
        this.nebulaManager = (NebulaManager)this.getManager().getServices().getNodeValue( "/elmeno/manager/nebula_manager" );

        // Init ambient size
        Resolution lResolution = this.nebulaManager.getDisplayMode();
        // Seeding the size here gives the getters a valid value before the first updateRenderers
        // call.
        this.cachedAmbientA= lResolution.getWidth();
        this.cachedAmbientB = lResolution.getHeight();
    }


    public void updateRenderers()
    {
        // The base update runs first and the size is refreshed after it, so a display-mode change
        // reaches the getters once this call returns.
        super.updateRenderers();
        // Update ambient size
        Resolution lResolution = this.nebulaManager.getDisplayMode();
        this.cachedAmbientA = lResolution.getWidth();
        this.cachedAmbientB = lResolution.getHeight();
    }
    
    /**
     * Returns the cached display width as of the last constructor or updateRenderers call.
     */
    public  float getAmbientA()
    {
        return this.cachedAmbientA;
    }
    
    /**
     * Returns the cached display height, refreshed at the same points as the width.
     */
    public  float getAmbientB()
    {
        return this.cachedAmbientB;
    }
    
    /**
     * Called from reload after the cache is emptied; ship bodies, modules, gates and power-ups are
     * registered as static, while reactor, particle and explosion scripts are preloaded.
     */
    public void loadScripts()
    {
        // Track lights
        this.scriptLoader.registerStaticScript( "data/scripts/environment/tracklights.tcl" );

        // Ships
        this.scriptLoader.registerStaticScript( "data/scripts/ships/arrow.tcl" );
        // Each ship's reactor effect is preloaded rather than registered, and every reactor here
        // gets the same second argument, 5.
        this.scriptLoader.preloadScript( "data/scripts/ships/arrowreactor.tcl" , 5 );
        this.scriptLoader.registerStaticScript( "data/scripts/ships/class1.tcl" );
        this.scriptLoader.preloadScript( "data/scripts/ships/class1reactor.tcl" , 5 );
        this.scriptLoader.registerStaticScript( "data/scripts/ships/class2.tcl" );
        this.scriptLoader.preloadScript( "data/scripts/ships/class2reactor.tcl" , 5 );
        this.scriptLoader.registerStaticScript( "data/scripts/ships/class3.tcl" );
        this.scriptLoader.preloadScript( "data/scripts/ships/class3reactor.tcl" , 5 );
        this.scriptLoader.registerStaticScript( "data/scripts/ships/classx.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/ships/schoolship.tcl" );

        // Corsaire
        this.scriptLoader.registerStaticScript( "data/scripts/ships/corsaire.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/ships/boost_corsaire.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/ships/nuke_corsaire.tcl" );
        this.scriptLoader.preloadScript( "data/scripts/ships/corsairreactor.tcl" , 5 );

        // Fennec
        this.scriptLoader.registerStaticScript( "data/scripts/ships/fennec.tcl" );
        this.scriptLoader.preloadScript( "data/scripts/ships/fennecreactor.tcl" , 5 );
  
        // HammerTanker
        this.scriptLoader.registerStaticScript( "data/scripts/ships/hammertanker.tcl" );
        this.scriptLoader.preloadScript( "data/scripts/ships/hammertankerreactor.tcl" , 5 );
  
        // Tankers
        this.scriptLoader.registerStaticScript( "data/scripts/ships/tanker.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/ships/rustytanker.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/ships/wriggletanker.tcl" );
        this.scriptLoader.preloadScript( "data/scripts/ships/tankerreactor.tcl" , 5 );

        // Squale
        this.scriptLoader.registerStaticScript( "data/scripts/ships/squale.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/ships/squaleroussette.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/ships/tigersquale.tcl" );
        this.scriptLoader.preloadScript( "data/scripts/ships/squalereactor.tcl" , 5 );

        // Particles
        this.scriptLoader.preloadScript( "data/scripts/particles/explosed.psys" , 10 );
        this.scriptLoader.preloadScript( "data/scripts/particles/piece.psys" , 20 );
        this.scriptLoader.preloadScript( "data/scripts/modules/flashexplo.tcl" , 10 );
 
        this.scriptLoader.preloadScript( "data/scripts/particles/metalshot.psys" , 20 );
        this.scriptLoader.preloadScript( "data/scripts/particles/dustshot.psys" , 20 );
 
        this.scriptLoader.preloadScript( "data/scripts/particles/outsidemetal.psys" , 5 );
        this.scriptLoader.preloadScript( "data/scripts/particles/outsidedust.psys" , 5 );
        this.scriptLoader.preloadScript( "data/scripts/particles/insidemetal.psys" , 1 );
        this.scriptLoader.preloadScript( "data/scripts/particles/insidedust.psys" , 1 );
  
        this.scriptLoader.preloadScript( "data/scripts/particles/greenlasershot.psys" , 5 );
        this.scriptLoader.preloadScript( "data/scripts/particles/bluelasershot.psys" , 5 );
        this.scriptLoader.preloadScript( "data/scripts/particles/redlasershot.psys" , 5 );

        //Module
        this.scriptLoader.registerStaticScript( "data/scripts/modules/BlasterDuoMK-3.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/modules/BlasterMK-3.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/modules/BlasterRemoteMK-4.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/modules/GatlingBlasterMK-3.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/modules/GatlingMK-3.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/modules/bigcanon.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/modules/LaserMK-4.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/modules/laserbleu.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/modules/laserrouge.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/modules/laservert.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/modules/mine-damage-normal.tcl" );//mines
        this.scriptLoader.registerStaticScript( "data/scripts/modules/mine-damage-active.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/modules/mine-flash-normal.tcl" );//mines
        this.scriptLoader.registerStaticScript( "data/scripts/modules/mine-flash-active.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/modules/shield20.tcl" );

        // Only the mine explosion and destruction scripts in this group are preloaded, each with
        // 20.
        this.scriptLoader.preloadScript( "data/scripts/modules/mine-explo-tot.tcl" , 20 ); 
        this.scriptLoader.preloadScript( "data/scripts/modules/mine-destroyed.tcl" , 20 ); 

        // Gates
        this.scriptLoader.registerStaticScript( "data/scripts/environment/gateon.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/environment/gateoff.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/environment/finishon.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/environment/finishoff.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/environment/gatecommon.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/environment/gatenormalcenter.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/environment/gatepowerupcenter.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/environment/gatecommon.tcl" );

        //Powerups
        this.scriptLoader.registerStaticScript( "data/scripts/environment/pu_boost.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/environment/pu_flashmine.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/environment/pu_damagemine.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/environment/pu_weapon1.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/environment/pu_weapon2.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/environment/pu_weapon3.tcl" );
        this.scriptLoader.registerStaticScript( "data/scripts/environment/pu_shield.tcl" );
    }


    /**
     * Order matters: pending work is flushed before the cache is emptied, and the cache is emptied
     * before loadScripts fills it again.
     */
    public void reload()
    {
        this.flushPending();
        this.scriptLoader.releaseAll();
        this.loadScripts();
    }


    /**
     * Returns the cache itself, so callers work on the same scripts loaded here.
     */
    public ScriptNodeCache getScriptLoader()
    {
        return this.scriptLoader;
    }


    /**
     * The base manager is torn down first and the script cache emptied after; nothing reloads the
     * cache afterwards.
     */
    public void destroy()
    {
        super.destroy();
        this.scriptLoader.releaseAll();
    }


    private ScriptNodeCache scriptLoader;
    /**
     * Display width and height as floats, copied from the display mode last read.
     */
    private float   cachedAmbientA;
    private float   cachedAmbientB;
    private NebulaManager nebulaManager;
}
