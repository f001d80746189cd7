/*
 * Checks the race rules the roles carry by building a race-server actor, three gate actors and two
 * ship actors from .rch text written to a temporary directory, then driving them by hand. Each
 * test moves the shared clock and calls passGate, the damage methods or the race server's
 * controls, with step() updating the actors in a fixed order after each change. setUp rebuilds the
 * context and every actor before each test, while GameConfig keeps its values between tests.
 * start() must run before gates or damage count. The static write and roleContext helpers are also
 * used by FlightTest and LaserChargeTest.
 */
package elmeno.role.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

import solvilix.kernel.ActorAddress;

import elmeno.agent.ChatAgent;
import elmeno.interact.data.WeaponInteractionData;

import unnamed.ChangeGroupProperty;
import unnamed.ChatPanel;
import unnamed.ClientHud;
import unnamed.ClientSettings;
import unnamed.ConfigKeys;
import unnamed.DataArchive;
import unnamed.GameConfig;
import unnamed.GateRegistry;
import unnamed.HudManager;
import unnamed.RaceProperties;
import unnamed.RaceProperty;
import unnamed.RankingEntry;
import unnamed.SafeFileSystem;
import unnamed.ShipLaserReaction;
import unnamed.TimeServer;
import unnamed.VfsManager;

import elmeno.role.ComponentActor;
import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.RCHComponentActor;
import elmeno.role.RCHParser;
import elmeno.role.Role;
import elmeno.role.RoleInteraction;
import elmeno.role.RoleParameterValues;

import elmeno.server.maths.Vector3D;

/**
 * The race rules carried by the roles, on actors built from .rch descriptions by
 * RCHParser and RCHBuilder: a race server, three gates (one lap) and two ships,
 * two laps. The actors are local actors of the game process; each step updates
 * them as the game process does.
 */
public class RaceRulesTest
{
    /** The game clock, moved by the test. */
    static class Clock extends TimeServer
    {
        /**
         * Starts at 100, not 0: the asserted elapsed time of 4 s and end time of 30 s therefore
         * show that the roles measure time from the race start, which is 103 after start().
         */
        double now = 100;
        public void tick() {}
        public double getTotalSeconds() { return now; }
        /**
         * Zero-length frames: time passes only when a test moves now.
         */
        public double getFrameSeconds() { return 0; }
        public double getElapsedSeconds() { return now; }
    }

    /**
     * launch and aliceShadow read this field when called, so swapping it, as
     * theRefereesCopyFiresTheRankingTheRaceHudReads does, builds actors in another process's
     * services.
     */
    private VfsManager context;
    private File base;
    private Clock clock = new Clock();
    private RCHComponentActor race, shipA, shipB;
    /**
     * Array index i holds the gate with gate_number and gate_order i + 1, so pass(racer, 0)
     * crosses gate 1.
     */
    private Gate[] gates = new Gate[3];
    private RaceServer server;
    private Racer alice, bob;
    private Destructible aliceHull;

    @Before
    public void setUp() throws IOException
    {
        // Set before any actor is launched: three gates and two laps match the gates array and the
        // lap counts the tests assert.
        ClientSettings.load();
        GameConfig.setInt(ConfigKeys.P_GATE_NB_INT, 3);
        GameConfig.setInt(ConfigKeys.P_RACE_LAPS_INT, 2);
        GameConfig.setBoolean(ConfigKeys.P_SHOOT_MODE_BOOL, false);

        // A fresh directory for each test, so the .rch files written here and the gunship written
        // later never leak between tests.
        base = Files.createTempDirectory("rch").toFile();
        // countdown 3 is the delay start() waits out by moving the clock 3 s.
        write(base, "rch/test/race.rch",
              "component race\n    role RaceServer\n        float start_speed 0\n        float countdown 3\nend\n");
        // Every gate is launched from this one template; launch overrides its number, order,
        // position or power-up through RoleParameterValues.
        write(base, "rch/test/gate.rch",
              "component gate\n    role Gate\n        int gate_number 0\n        int gate_order 0\n        string message \"\"\n"
              + "        int powerup -1\n        vector position 0 0 0\n        matrix orientation 1 0 0 0 1 0 0 0 1\nend\n");
        // getRole follows the order of the roles in the file: 0 is Racer, 1 is Destructible and 2
        // is PowerUpManager. The leading # line must be accepted by the parser, since launch
        // asserts isBuilt. Hit points 100, crash damage 50 and ground damage 30 are the numbers
        // the damage tests trace.
        write(base, "rch/test/ship.rch",
              "# a racing hull\ncomponent ship\n    role Racer\n        string nickname \"\"\n        float resurrection_delay 3\n"
              + "    role Destructible\n        float hit_points 100\n        float crash_damage 50\n        float ground_damage 30\n        float radius 5\n"
              + "    role PowerUpManager\n        float shield_duration 10\nend\n");

        context = newContext();
        new GateRegistry(context);

        race = launch("race", "test/race", null);
        server = (RaceServer)race.getRole(0);
        for (int i = 0; i < gates.length; ++i)
        {
            RoleParameterValues values = new RoleParameterValues();
            values.addParameter(Gate.class.getName(), 0, Gate.GATE_NUMBER_KEY, new Integer(i + 1));
            values.addParameter(Gate.class.getName(), 0, Gate.GATE_ORDER_KEY, new Integer(i + 1));
            // The gates stand at x = 0, 100 and 200. The resurrection test expects x = 100 after
            // gate 2.
            values.addParameter(Gate.class.getName(), 3, Gate.POSITION_KEY, new Vector3D(100 * i, 0, 0));
            gates[i] = (Gate)launch("gate" + (i + 1), "test/gate", values).getRole(0);
        }
        // shipA is launched before shipB, so alice is registered first and takes grid place 1 at
        // one GRID_SPACING, with bob at two.
        shipA = launch("ship_a", "test/ship", nickname("alice"));
        shipB = launch("ship_b", "test/ship", nickname("bob"));
        alice = (Racer)shipA.getRole(0);
        bob = (Racer)shipB.getRole(0);
        aliceHull = (Destructible)shipA.getRole(1);
    }

    // ---------------------------------------------------------------- gates and laps

    @Test
    public void gatesCrossedInOrderAreCounted()
    {
        start();
        pass(alice, 0);
        pass(alice, 1);
        // Score counts gates crossed in order. getGateIndex holds the array index of the last gate
        // counted, here 1.
        assertEquals(2, server.getRacer("alice").score);
        assertEquals(1, alice.getRaceProperties().getGateIndex());
    }

    @Test
    public void skippedGateIsNotCounted()
    {
        start();
        pass(alice, 0);
        pass(alice, 2);             // gate 2 skipped
        // The out-of-order crossing is ignored: the score stays at 1 and the gate index at 0, and
        // progress is not reset.
        assertEquals(1, server.getRacer("alice").score);
        assertEquals(0, alice.getRaceProperties().getGateIndex());
        pass(alice, 1);             // back through gate 2: counted now
        assertEquals(2, server.getRacer("alice").score);
    }

    @Test
    public void aLapIsAllGatesInOrder()
    {
        start();
        // Three gates in order make one lap. Two more gates put her in lap number 1 (the second
        // lap, counted from 0), while the completed-lap count stays at 1.
        lap(alice);
        assertEquals(1, server.getRacer("alice").laps);
        pass(alice, 0);
        pass(alice, 1);
        assertEquals(1, alice.getRaceProperties().getLapNumber());      // in the second lap
        assertEquals(1, server.getRacer("alice").laps);
    }

    @Test
    public void theLastLapEndsTheRace()
    {
        start();
        lap(alice);
        assertFalse(alice.getRaceProperties().isFinished());
        // Trace: the race starts at 103 and the first lap ends then; the clock moves to 133 and
        // the second lap ends the race, so the end time is 133 − 103 = 30.
        clock.now += 30;
        lap(alice);
        assertTrue(alice.getRaceProperties().isFinished());
        assertFalse(alice.getRaceProperties().isRacing());
        // Once finished, the position is the finishing place counted from 1, unlike the 0-based
        // position during the race checked in moreGatesRankFirst.
        assertEquals(1, alice.getRaceProperties().getPosition());
        assertEquals(30f, alice.getRaceProperties().getEndTime(), 0.01f);
    }

    @Test
    public void theRaceBeginsWhenTheCountdownEnds()
    {
        // This first step comes before startRace, as in start().
        step();
        server.startRace();
        step();
        // Right after startRace the countdown shows 3. After 2.5 s, 0.5 s remain and the test
        // expects 1, so part of a second shows as a whole one.
        assertEquals(3, alice.getRaceProperties().getCountDown());     // the HUD shows 3, 2, 1
        assertTrue(alice.getRaceProperties().isPreRace());
        pass(alice, 0);             // before the start: not counted
        assertEquals(0, server.getRacer("alice").score);
        clock.now += 2.5;
        step();
        assertEquals(1, alice.getRaceProperties().getCountDown());
        // A total of 3 s have passed, so this step ends the pre-race and racing begins.
        clock.now += 0.5;
        step();
        assertFalse(alice.getRaceProperties().isPreRace());
        assertTrue(alice.getRaceProperties().isRacing());
        clock.now += 4;
        pass(alice, 0);
        assertEquals(1, server.getRacer("alice").score);
        // Elapsed time is counted from the end of the countdown: 4 s after it, at clock 107.
        assertEquals(4, alice.getRaceProperties().getElapsed(), 0.01);
    }

    @Test
    public void aTutorialsLastLapEndsItsTestPassedOnlyWithoutSteeringError()
    {
        // The boxes subscribe before start(), so they collect every race event. tutorialResult
        // then drains them down to the last END_TUTORIAL.
        PropertyEventBox aliceHud = new PropertyEventBox(), bobHud = new PropertyEventBox();
        aliceHud.subscribeTo(alice.getRaceProperties());
        bobHud.subscribeTo(bob.getRaceProperties());
        server.setTutorial(true);
        start();
        lap(alice);
        lap(alice);
        // Gate 2 is crossed before gate 1. Bob still finishes two laps afterwards, but his result
        // must fail.
        pass(bob, 1);               // a gate out of its order: a steering error
        lap(bob);
        lap(bob);
        assertTrue(tutorialResult(aliceHud).success);     // RaceHud: "Training success!"
        assertFalse(tutorialResult(bobHud).success);
    }

    private static RaceProperties.TutorialResult tutorialResult(PropertyEventBox hud)
    {
        return (RaceProperties.TutorialResult)lastEvent(hud, RaceProperties.END_TUTORIAL);
    }

    /** The value of the box's last event of that name (as the race HUD reads them), null if none came. */
    public static Object lastEvent(PropertyEventBox box, String name)
    {
        // Drains the whole box and keeps only the last matching value, so a second call for the
        // same box returns null unless new events have come.
        Object value = null;
        while (box.hasEvents())
        {
            PropertyEvent event = box.pollEvent();
            if (event.getName().equals(name)) value = event.getValue();
        }
        return value;
    }

    // ---------------------------------------------------------------- ranking

    @Test
    public void moreGatesRankFirst()
    {
        start();
        pass(alice, 0);
        pass(bob, 0);
        pass(bob, 1);
        // The server's rank counts from 1, with bob at score 2 ahead of alice at 1.
        // RaceProperties' position for the same racers counts from 0.
        assertEquals(1, server.getRacer("bob").rank);
        assertEquals(2, server.getRacer("alice").rank);
        assertEquals(1, alice.getRaceProperties().getPosition());     // 0-based: the HUD shows position + 1
        assertEquals(0, bob.getRaceProperties().getPosition());
    }

    @Test
    public void atEqualGatesTheFirstThereRanksFirst()
    {
        // Tie-break trace: bob reaches 1 first and ranks first; alice then reaches 2 first, and
        // when bob ties at 2 she keeps rank 1.
        start();
        pass(bob, 0);
        pass(alice, 0);             // alice reaches bob's score second
        assertEquals(1, server.getRacer("bob").rank);
        pass(alice, 1);
        pass(bob, 1);               // bob catches up, alice was there first
        assertEquals(1, server.getRacer("alice").rank);
        assertEquals(2, server.getRacer("bob").rank);
    }

    @Test
    public void finishingOrderGivesThePlaces()
    {
        // Bob completes a lap first, but alice finishes her second lap first. Places follow the
        // order of finishing, not of the first laps.
        start();
        lap(bob);
        lap(alice);
        lap(alice);
        lap(bob);
        assertEquals(1, alice.getRaceProperties().getPosition());
        assertEquals(2, bob.getRaceProperties().getPosition());
    }

    // ---------------------------------------------------------------- damage and resurrection

    @Test
    public void noDamageBeforeTheStart()
    {
        // Before start() even 500 damage is refused: the call returns false and the hit points
        // stay at 100.
        assertFalse(aliceHull.applyDamage(500, "coll_ship_weapon"));
        assertEquals(100f, aliceHull.getHitPoints(), 0f);
    }

    @Test
    public void damageTakesHitPointsUntilDestroyed()
    {
        start();
        // Trace: 100 − 40 = 60. checkCrash at 0.5 × 50 takes 25, leaving 35. The last 35 reaches
        // 0, and only that destroying hit returns true.
        assertFalse(aliceHull.applyDamage(40, "coll_ship_weapon"));
        assertEquals(60f, aliceHull.getHitPoints(), 0f);
        assertFalse(aliceHull.checkCrash(0.5f, "coll_ship_object"));     // half of crash_damage 50
        assertEquals(35f, aliceHull.getHitPoints(), 0f);
        assertTrue(aliceHull.applyDamage(35, "coll_ship_weapon"));
        assertTrue(aliceHull.isDestroyed());
        assertTrue(alice.isDestroyed());
        assertTrue(alice.getRaceProperties().isDestroyed());
        assertFalse(aliceHull.applyDamage(10, "coll_ship_weapon"));       // no damage once destroyed
    }

    @Test
    public void aDestroyedShipComesBackAtItsLastGate()
    {
        start();
        pass(alice, 0);
        pass(alice, 1);
        // At factor 1 and ground damage 30, scaled as checkCrash scales crash damage, three hits
        // take 90 and the fourth ends the remaining 10.
        aliceHull.checkCrater(1f, "coll_ship_ground");
        aliceHull.checkCrater(1f, "coll_ship_ground");
        aliceHull.checkCrater(1f, "coll_ship_ground");
        aliceHull.checkCrater(1f, "coll_ship_ground");
        assertTrue(aliceHull.isDestroyed());
        // After 2 s the ship is still down, below the 3 s resurrection delay. The next 1.5 s, 3.5
        // s in all, bring it back at full hit points.
        clock.now += 2;
        step();
        assertTrue(alice.isDestroyed());                 // resurrection_delay is 3 s
        clock.now += 1.5;
        step();
        assertFalse(alice.isDestroyed());
        assertFalse(aliceHull.isDestroyed());
        assertEquals(100f, aliceHull.getHitPoints(), 0f);
        assertNotNull(alice.getResurrectionPosition());
        // x = 100 is gate 2's position, the last gate she counted.
        assertEquals(100f, alice.getResurrectionPosition().xComponent, 0f);
    }

    @Test
    public void aShipDestroyedBeforeItsFirstGateComesBackOnItsGridPlace()
    {
        // With no gate counted, resurrection falls back to the grid place: alice, registered
        // first, comes back at one GRID_SPACING.
        start();
        aliceHull.applyDamage(100, "coll_ship_weapon");
        assertTrue(alice.isDestroyed());
        clock.now += 3.5;
        step();
        assertFalse(alice.isDestroyed());
        assertEquals(Racer.GRID_SPACING, alice.getResurrectionPosition().zComponent, 0f);     // what its copies receive too
    }

    // ---------------------------------------------------------------- start grid

    @Test
    public void eachRacerStartsOnItsGridPlaceBehindGateOne()
    {
        start();                    // gate 1 at 0 0 0, its +z behind it; alice registered first
        assertEquals(Racer.GRID_SPACING, alice.getResurrectionPosition().zComponent, 0f);
        assertEquals(2 * Racer.GRID_SPACING, bob.getResurrectionPosition().zComponent, 0f);
    }

    @Test
    public void theNextRaceStartsInTheOrderOfRegistration()
    {
        start();
        pass(bob, 0);               // bob leads the first race
        // After resetRace the grid follows registration order again, not the last race's ranking:
        // bob starts second and still leads after his first gate.
        server.resetRace();
        start();
        assertEquals(Racer.GRID_SPACING, alice.getResurrectionPosition().zComponent, 0f);
        assertEquals(2 * Racer.GRID_SPACING, bob.getResurrectionPosition().zComponent, 0f);
        pass(bob, 0);               // bob leads again, from the second place
        assertEquals(0, bob.getRaceProperties().getPosition());
        assertEquals(1, alice.getRaceProperties().getPosition());
    }

    // ---------------------------------------------------------------- power-ups

    @Test
    public void aPowerUpGateGivesItsPowerUpToTheShipCrossingIt()
    {
        // An extra gate outside the gates array, so it is crossed directly through passGate with
        // no step after it.
        RoleParameterValues values = new RoleParameterValues();
        values.addParameter(Gate.class.getName(), 0, Gate.POWERUP_KEY, new Integer(PowerUpManager.KIND_FIRST_WEAPON));
        Gate weaponGate = (Gate)launch("weapon_gate", "test/gate", values).getRole(0);
        start();
        pass(alice, 0);             // no power-up on this gate
        // A weapon group of -1 shows no weapon is selected. Only the ship that crossed the gate
        // gets group 0.
        assertEquals(-1, weaponGroup(shipA));
        alice.passGate(weaponGate);
        assertEquals(0, weaponGroup(shipA));           // weapon 1's group: the laser's (Canon slot 1)
        assertEquals(-1, weaponGroup(shipB));
    }

    @Test
    public void aPowerUpPickedOnTheTruthSelectsTheWeaponOnItsShadows()
    {
        RoleParameterValues values = new RoleParameterValues();
        values.addParameter(Gate.class.getName(), 0, Gate.POWERUP_KEY, new Integer(PowerUpManager.KIND_FIRST_WEAPON));
        Gate weaponGate = (Gate)launch("weapon_gate", "test/gate", values).getRole(0);
        RCHComponentActor shadow = aliceShadow();

        // Only the truth crosses the gate. The shadow learns the result solely by copying the
        // truth's output.
        alice.passGate(weaponGate);
        shadow.setOutput(shipA.getOutput());        // the truth's correction (ActorEpiphyt)
        assertEquals(0, weaponGroup(shadow));
    }

    @Test
    public void aShieldRaisedOnTheTruthHoldsOnItsShadows()
    {
        RCHComponentActor shadow = aliceShadow();
        PowerUpManager truth = (PowerUpManager)shipA.getRole(2);
        truth.powerUp(PowerUpManager.KIND_SHIELD);
        // The shield is raised and then triggered on the truth. The shadow takes the output, and
        // one second later, well within shield_duration 10, it must still be shielded.
        truth.handleEvent(new PowerUpManager.ShieldInputData());    // the shield key

        shadow.setOutput(shipA.getOutput());
        clock.now += 1;
        shadow.update();
        assertTrue(((PowerUpManager)shadow.getRole(2)).isShielded());
    }

    /** Alice's ship on another client: a shadow, which crosses no gate. */
    private RCHComponentActor aliceShadow()
    {
        // Unlike launch, the address is built with false and the actor is not registered under
        // LOCAL_ACTORS_PATH.
        RCHComponentActor shadow = new RCHComponentActor(context);
        shadow.setAddress(new ActorAddress("ship_a", false));
        shadow.buildDocument(nickname("alice"), "test/ship", true);
        return shadow;
    }

    private static int weaponGroup(ComponentActor ship)
    {
        // Role 2 is the PowerUpManager, and the group is read from its component's
        // ChangeGroupProperty.
        return ((ChangeGroupProperty)ship.getRole(2).getComponent().getProperty(ChangeGroupProperty.class)).getGroupValue();
    }

    // ---------------------------------------------------------------- killkill: the chat's kill line

    @Test
    public void aLaserKillIsToldWithTheShootersName() throws IOException
    {
        // sendSystemMessage is overridden so that chat system messages collect in this list
        // instead of reaching the chat.
        final ArrayList lines = new ArrayList();
        SafeFileSystem services = context.getServices();
        VfsManager hud = ClientHud.start();
        ((HudManager)hud.getServices().getNodeValue("/elmeno/manager/hud_manager")).addWindow(new ChatPanel(hud));
        services.createNode("/sys/agents/chat", new ChatAgent(hud) {
            public void sendSystemMessage(String msg) { lines.add(msg); }
        });
        services.createNode("/sys/agents/client", null);
        services.createNode("/elmeno/managers/simple_sound_player", null);
        // carol's ship with its laser part (LaserChargeTest's), the shooter
        write(base, "rch/test/gunship.rch", new String(Files.readAllBytes(new File(base, "rch/test/ship.rch").toPath()))
              .replace("\nend\n", "\n" + LaserChargeTest.LASER + "end\n"));
        String mode = GameConfig.getString(ConfigKeys.P_GAME_MODE_STR);
        // Killkill mode is set only while carol's ship is built and restored at once, so
        // GameConfig keeps its mode for later tests.
        GameConfig.setString(ConfigKeys.P_GAME_MODE_STR, "killkill");
        ComponentActor carol = launch("ship_c", "test/gunship", nickname("carol"));
        GameConfig.setString(ConfigKeys.P_GAME_MODE_STR, mode);
        start();
        carol.update();
        clock.now += 3;             // carol's countdown
        carol.update();
        // Alice is left at 5 hit points before the laser reaction, and the kill line must name the
        // shooter, carol, and the victim, alice.
        aliceHull.applyDamage(95, "coll_ship_weapon");
        Role laser = carol.getRole(3);
        new ShipLaserReaction(context).react(new RoleInteraction("ship_laser", new WeaponInteractionData(new Vector3D(), new Vector3D()), laser, aliceHull));
        assertEquals("carol has viciously shot alice", lines.get(0));
    }

    // ---------------------------------------------------------------- a race on: ChangeShipButton asks before a change

    @Test
    public void aRacingShipMarksTheRaceOnUntilItLeaves()
    {
        SafeFileSystem services = context.getServices();
        // The node exists only while a local ship is racing. onDestroy removes it, and the next
        // race-server step drops alice from the referee.
        assertFalse(services.hasNode(Racer.IS_RACING_PATH));
        start();
        assertTrue(services.hasNode(Racer.IS_RACING_PATH));
        shipA.onDestroy();          // its player changed ship: out of the race, and off the referee
        assertFalse(services.hasNode(Racer.IS_RACING_PATH));
        step();
        assertEquals(null, server.getRacer("alice"));
    }

    // ---------------------------------------------------------------- the race HUD: the referee's copy

    @Test
    public void theRefereesCopyFiresTheRankingTheRaceHudReads()
    {
        VfsManager serverContext = context;
        // A separate context lets the copy use the same actor name "race" without colliding.
        // Restoring the context afterwards keeps later launches in the server's process.
        context = newContext();     // a client's process: its copy of the referee, the HUD's RaceController on it
        RaceServer copy = (RaceServer)launch("race", "test/race", null).getRole(0);
        context = serverContext;
        PropertyEventBox hud = new PropertyEventBox();
        hud.subscribeTo(copy.getComponent().getProperty(RaceProperty.class));
        while (hud.hasEvents()) hud.pollEvent();

        start();
        pass(alice, 0);
        pass(bob, 0);
        pass(bob, 1);
        // One state applied to the copy fires RACE_STATE, then RACE_START, then RACER_CHANGED with
        // the ranking, in that order.
        copy.handleEvent(server.getState());       // what the truth sends its copies

        assertEquals(RaceProperty.RACE_STATE, hud.pollEvent().getName());
        assertEquals(RaceProperty.RACE_START, hud.pollEvent().getName());
        PropertyEvent change = hud.pollEvent();
        assertEquals(RaceProperty.RACER_CHANGED, change.getName());
        ArrayList ranking = ((RaceProperty.RacerChange)change.getValue()).getData();
        assertEquals("bob", ((RankingEntry)ranking.get(0)).playerName);
        // gateNumber 2 is bob's count of gates crossed.
        assertEquals(2, ((RankingEntry)ranking.get(0)).gateNumber);
        assertEquals("alice", ((RankingEntry)ranking.get(1)).playerName);

        clock.now += 30;
        lap(alice);
        lap(alice);
        lap(bob);
        lap(bob);
        // Both racers have finished before cancelRace, so RACE_END carries FALSE and alice, home
        // first, heads the final ranking.
        server.cancelRace();         // the last one in: the race ends
        copy.handleEvent(server.getState());
        assertEquals(RaceProperty.RACE_STATE, hud.pollEvent().getName());
        PropertyEvent end = hud.pollEvent();
        assertEquals(RaceProperty.RACE_END, end.getName());
        assertEquals(Boolean.FALSE, end.getValue());               // all finished: no timeout
        ranking = ((RaceProperty.RacerChange)hud.pollEvent().getValue()).getData();
        assertEquals("alice", ((RankingEntry)ranking.get(0)).playerName);
        assertTrue(((RankingEntry)ranking.get(0)).totalTime > 0);
    }

    // ---------------------------------------------------------------- helpers

    private VfsManager newContext()
    {
        // Uses the base and clock fields, so base must already be set, as setUp does before
        // calling this.
        return roleContext(base, clock);
    }

    /** The services a process's actors are built with: the .rch files under base, the clock, the parser. */
    static VfsManager roleContext(File base, TimeServer clock)
    {
        DataArchive.disableArchive();
        VfsManager context = new VfsManager();
        SafeFileSystem services = context.getServices();
        // Each context gets the base directory of the .rch files, the test's clock as the time
        // server and its own RCHParser. Every actor built with that context reads these nodes.
        services.createNode("/share/assign/base_directory", base.getPath());
        services.createNode("/sys/servers/time", clock);
        services.createNode("/sys/servers/rchparser", new RCHParser(context, new Properties(), false));
        services.createNode("/solvilix/game process/local actors", null);
        return context;
    }

    private void start()
    {
        // Trace: the clock is at 100 for startRace, the countdown ends at 103, and the last step
        // turns the racers to racing.
        step();
        server.startRace();
        step();
        clock.now += 3;             // the countdown
        step();
    }

    private void lap(Racer racer)
    {
        // One lap is gate indexes 0, 1 and 2 in order, so it counts only if the racer's next gate
        // is gate 1.
        for (int i = 0; i < gates.length; ++i) pass(racer, i);
    }

    private void pass(Racer racer, int gate)
    {
        // Every crossing is followed by a full frame, so the race server and both ships see it
        // before the next assertion.
        racer.passGate(gates[gate]);
        step();
    }

    /** One frame: the race server, then the ships. */
    private void step()
    {
        // The race server is updated first, then shipA, then shipB, the order the ranking and
        // countdown tests trace.
        race.update();
        shipA.update();
        shipB.update();
    }

    private RCHComponentActor launch(String name, String document, RoleParameterValues values)
    {
        RCHComponentActor actor = new RCHComponentActor(context);
        actor.setAddress(new ActorAddress(name, true));
        // The actor is registered under LOCAL_ACTORS_PATH before building, and building must
        // succeed for the test to continue.
        context.getServices().createNode(ComponentActor.LOCAL_ACTORS_PATH + "/" + name, actor);
        actor.buildDocument(values, document, true);
        assertTrue(actor.isBuilt());
        return actor;
    }

    private static RoleParameterValues nickname(String nickname)
    {
        RoleParameterValues values = new RoleParameterValues();
        // Sets only Racer's nickname, which is the name getRacer, the ranking and the chat lines
        // use.
        values.addParameter(Racer.class.getName(), 1, Racer.NICKNAME_KEY, nickname);
        return values;
    }

    static void write(File base, String path, String text) throws IOException
    {
        File file = new File(base, path);
        // Creates the rch/test folders under base before writing.
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }
}
