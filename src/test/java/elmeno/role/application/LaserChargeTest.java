package elmeno.role.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

import solvilix.kernel.ActorAddress;

import unnamed.ClientSettings;
import unnamed.ConfigKeys;
import unnamed.GameConfig;
import unnamed.RangedIntProperty;
import unnamed.VfsManager;

import elmeno.role.ComponentActor;
import elmeno.role.RCHComponentActor;

/**
 * The laser of a killkill game draws its shots from the Battery of its part (the ChargeSupplier named by
 * LaserProducer's in_charge_type): the LaserProducer starts with it, its shot counter (the cockpit's
 * gauge) is the battery's charge, which refills by 'recovery' a second up to full.
 */
public class LaserChargeTest
{
    /**
     * Role indices: 0 LaserProducer, 1 Battery, 2 Canon. in_charge_type and charge_type are both
     * "laser", which ties the producer to this battery. RaceRulesTest nests this part in a ship,
     * where LaserProducer becomes role 3.
     */
    static final String LASER =
        "component laser\n"
        + "    role LaserProducer\n        string player_id p1\n        float damage_powerup 10\n        float damage_killkill 25\n"
        + "        float damage_fragnpass 15\n        string in_charge_type laser\n"
        + "    role Battery\n        string charge_type laser\n        float charge 10\n        float recovery 1\n"
        + "    role Canon\n        int slot 1\n        float rate 4\n        int projectiles 1\n        int shots_per_level 1\n"
        + "        float speed 600\n        float life_time 2\n"
        + "end\n";

    @Test
    public void theLaserDrawsOnItsBattery() throws IOException
    {
        ClientSettings.load();
        // GameConfig is shared by every test in the JVM, so the mode is restored in finally, even
        // on failure.
        String mode = GameConfig.getString(ConfigKeys.P_GAME_MODE_STR);
        GameConfig.setString(ConfigKeys.P_GAME_MODE_STR, "killkill");
        try {
            drawShots();
        } finally {
            GameConfig.setString(ConfigKeys.P_GAME_MODE_STR, mode);
        }
    }

    private void drawShots() throws IOException
    {
        FlightTest.Clock clock = new FlightTest.Clock();
        VfsManager context = services(clock);

        RCHComponentActor laser = new RCHComponentActor(context);
        laser.setAddress(new ActorAddress("laser", true));
        context.getServices().createNode(ComponentActor.LOCAL_ACTORS_PATH + "/laser", laser);
        laser.buildDocument(null, "test/laser", true);
        assertTrue(laser.getRole(0).isActivated());
        RangedIntProperty shots = (RangedIntProperty)laser.getProperties().getProperty(RangedIntProperty.class);

        laser.update();
        // After the first update the counter shows the battery's full charge of 10.
        assertEquals(10, shots.getCurrent());

        // 8 shots taken (the truth's charge), 3 s later 3 more, and never above full
        laser.getRole(1).setState(new Float(2));
        // The clock starts at 0, so 3 s at recovery 1 gives 2 + 3 = 5.
        clock.now = 3;
        laser.update();
        laser.update();
        assertEquals(5, shots.getCurrent());
        // 2 + 100 would exceed full, so the charge stops at 10.
        clock.now = 100;
        laser.update();
        laser.update();
        assertEquals(10, shots.getCurrent());
    }

    private static VfsManager services(FlightTest.Clock clock) throws IOException
    {
        File base = Files.createTempDirectory("rch").toFile();
        RaceRulesTest.write(base, "rch/test/laser.rch", LASER);
        return RaceRulesTest.roleContext(base, clock);
    }
}
