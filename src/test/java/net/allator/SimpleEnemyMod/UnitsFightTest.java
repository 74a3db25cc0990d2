/*
 * Runs the unit AI inside the shared test server and checks what can be observed: fights read back
 * from their JSON-lines logs, blocks broken on the way under a config flag and a rule, units
 * hatched from eggs, a peek from cover, cover search without a path, weapon archetypes, squad
 * following and the target hook. Helpers spawn units, use eggs as a click would, run a console
 * scenario to its end and filter its log by type. Fights vary between runs, so several tests retry
 * a bounded number of times. Each test removes what it placed.
 */
package net.allator.SimpleEnemyMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tacz.guns.api.item.builder.GunItemBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.RegistryObject;
import net.allator.SimpleEnemyMod.api.event.UnitTargetEvent;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.ai.goals.*;
import net.allator.SimpleEnemyMod.entity.ai.profile.role.RoleBehaviorProfile;
import net.allator.SimpleEnemyMod.entity.ai.profile.role.RoleBehaviorProfile.Archetype;
import net.allator.SimpleEnemyMod.entity.ai.roles.utils.UnitRole;
import net.allator.SimpleEnemyMod.entity.ai.tactical.TacticalCoverFinder;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.entity.unit.PmcUnitEntity;
import net.allator.SimpleEnemyMod.entity.unit.util.SoldierState;
import net.allator.SimpleEnemyMod.registry.ModEntities;
import net.allator.SimpleEnemyMod.registry.ModItems;
import net.allator.SimpleEnemyMod.scenario.SemScenarioRuntimeManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Units fight: scenario fights typed at the console, soft obstacles, spawn eggs, weapon archetypes, squads and the targeting rule. */
class UnitsFightTest {
    private static final SemScenarioRuntimeManager MANAGER = SemScenarioRuntimeManager.get();
    /** The goals that tell the roles apart; each role's template adds exactly these of them. */
    private static final Map<UnitRole, Set<Class<?>>> ROLE_GOALS = Map.of(
            UnitRole.DEFAULT, Set.of(TacticalInvestigateSoundGoal.class, WaterAvoidingRandomStrollGoal.class),
            UnitRole.SQUAD_LEADER, Set.of(TacticalInvestigateSoundGoal.class, SquadLeaderHandshakeGoal.class, LongPatrolGoal.class),
            UnitRole.SQUAD_UNIT, Set.of(TacticalInvestigateSoundGoal.class, SquadUnitHandshakeFollowGoal.class, WaterAvoidingRandomStrollGoal.class),
            UnitRole.FRIENDLY_UNIT, Set.of(CommanderOrderGoal.class, WaterAvoidingRandomStrollGoal.class),
            UnitRole.FRIENDLY_SQUAD_LEADER, Set.of(SquadLeaderHandshakeGoal.class, CommanderOrderGoal.class, LongPatrolGoal.class),
            UnitRole.FRIENDLY_SQUAD_UNIT, Set.of(SquadUnitHandshakeFollowGoal.class, WaterAvoidingRandomStrollGoal.class));
    /**
     * This is the union of every role's distinguishing goals; filtering a unit's goals through it
     * drops the goals all units share, so comparing the rest with one role's set also catches a
     * goal taken from another role's template.
     */
    private static final Set<Class<?>> DISTINCT = ROLE_GOALS.values().stream().flatMap(Set::stream).collect(Collectors.toSet());

    /**
     * This is the one unit the bus listeners act on, and it is null between tests so that they
     * ignore every other unit.
     */
    private static AbstractUnit targetSubject;
    /**
     * The Pre listener hands back this value for targetSubject; under DEFAULT the unit's own rule
     * decides, as the targeting test shows.
     */
    private static TriState targetVerdict = TriState.DEFAULT;
    /**
     * Post events for targetSubject are kept here in firing order and cleared in the targeting
     * test's finally block.
     */
    private static final List<UnitTargetEvent.Post> POSTS = new ArrayList<>();

    static {
        // The server starts before the listeners register, and both listeners stay on the bus for
        // the whole JVM, which is why they filter on targetSubject.
        TestServer.get();
        NeoForge.EVENT_BUS.addListener((UnitTargetEvent.Pre e) -> {
            if (e.getUnit() == targetSubject) e.setResult(targetVerdict);
        });
        NeoForge.EVENT_BUS.addListener((UnitTargetEvent.Post e) -> {
            if (e.getUnit() == targetSubject) POSTS.add(e);
        });
    }

    @AfterEach
    void clear() {
        // Stops any loop and clears units after each test, then unsets targetSubject so the
        // listeners go quiet.
        TestServer.run("sem test stop_loop", "sem test clear_units 256");
        targetSubject = null;
    }

    @Test
    void rooftopFightEndsWithLossesOnBothSidesFoughtFromCover() throws IOException {
        // Now and then one side is wiped out before it kills anyone; a fight runs at most three times.
        boolean bothSidesLost = false;
        // Every run must show the end reason and the cover evidence, but losses on both sides may
        // need another run, so the loop stops at the first run that shows them.
        for (int run = 0; run < 3 && !bothSidesLost; run++) {
            List<JsonObject> log = runScenario("sem test rooftop_5v5 1200");
            String end = first(log, "SESSION_END").get("message").getAsString();
            assertTrue(end.startsWith("side_eliminated:") || end.equals("timeout"), end);
            JsonObject summary = first(log, "SESSION_SUMMARY");
            bothSidesLost = summary.get("deadFriendly").getAsInt() > 0 && summary.get("deadHostile").getAsInt() > 0;
            Set<String> states = lines(log, "STATE_CHANGE").map(o -> o.get("to").getAsString()).collect(Collectors.toSet());
            // Units must have entered both cover states during the run, not merely picked a cover.
            assertTrue(states.containsAll(Set.of("SEEK_COVER", "HOLD_COVER")), states.toString());
            for (String type : List.of("COVER_SELECTED", "COVER_REACHED", "SUPPRESSION_APPLIED", "GUNFIRE_HEARD")) {
                assertTrue(lines(log, type).findAny().isPresent(), type);
            }
        }
        assertTrue(bothSidesLost);
    }

    @Test
    void ladderSoundAndCloseThreatScenarios() throws IOException {
        assertTrue(first(runScenario("sem test ladder_test"), "SESSION_SUMMARY").get("ladderRoutesSelected").getAsInt() > 0);
        Set<String> investigators = lines(runScenario("sem test sound_awareness_idle"), "INVESTIGATE_SOUND")
                .map(o -> o.get("scenarioLabel").getAsString()).collect(Collectors.toSet());
        assertTrue(investigators.stream().anyMatch(label -> label.startsWith("US_IDLE")), investigators.toString());
        // The US unit takes the close threat only while it is still within closeThreatSwitchDistance
        // of it, and where its cover search leads it first varies from run to run.
        boolean switched = false;
        for (int run = 0; run < 5 && !switched; run++) {
            List<JsonObject> log = runScenario("sem test close_threat_switch_test");
            // Snapshots name targets only by uuid, so the close threat's uuid is taken from its
            // spawn entry, and a match in any US snapshot means the switch happened at least once.
            String close = lines(log, "ENTITY_SPAWN").filter(o -> o.get("scenarioLabel").getAsString().equals("RU_CLOSE_1"))
                    .findFirst().orElseThrow().get("uuid").getAsString();
            switched = lines(log, "ENTITY_SNAPSHOT").anyMatch(o -> o.get("scenarioLabel").getAsString().startsWith("US")
                    && o.has("targetUuid") && o.get("targetUuid").getAsString().equals(close));
        }
        assertTrue(switched);
    }

    @Test
    void aUnitBreaksTheGlassAndLeavesInItsWayOnlyWhenAllowed() {
        GameRules.BooleanValue griefing = TestServer.level().m_46469_().m_46170_(GameRules.f_46132_);
        boolean wasGriefing = griefing.m_46223_(), wasBreaking = TacticalAiConfig.ENABLE_SOFT_OBSTACLE_BREAKING.get();
        try {
            // Both block kinds break only when the config flag and the rule are both on, and
            // turning off either one leaves the whole line intact.
            assertEquals(Set.of(Blocks.f_50058_, Blocks.f_50050_), crossSoftLine(true, true));
            assertEquals(Set.of(), crossSoftLine(true, false));
            assertEquals(Set.of(), crossSoftLine(false, true));
        } finally {
            // Both settings are shared by the whole server, so they are restored to their earlier
            // values even when an assertion fails.
            TacticalAiConfig.ENABLE_SOFT_OBSTACLE_BREAKING.set(wasBreaking);
            griefing.m_46246_(wasGriefing, null);
        }
    }

    /** A unit walks east across a line of glass and then leaves; returns the kinds of block it broke. */
    private static Set<Block> crossSoftLine(boolean breaking, boolean griefing) {
        ServerLevel level = TestServer.level();
        TacticalAiConfig.ENABLE_SOFT_OBSTACLE_BREAKING.set(breaking);
        level.m_46469_().m_46170_(GameRules.f_46132_).m_46246_(griefing, null);
        Map<BlockPos, Block> line = new HashMap<>();
        // Two adjacent rows at x = 100 and x = 101 span z 92 to 108, 17 blocks each and 34 in all,
        // across the way from the spawn at x = 96 to the goal at x = 106.5.
        for (int z = 92; z <= 108; z++) {
            line.put(new BlockPos(100, 0, z), Blocks.f_50058_);
            line.put(new BlockPos(101, 0, z), Blocks.f_50050_);
        }
        line.forEach((pos, block) -> level.m_7731_(pos, block.m_49966_(), 3));
        AbstractUnit unit = spawn(ModEntities.USUNIT.get(), new BlockPos(96, 0, 100));
        for (int t = 0; t < 120; t++) {
            // The move order is repeated every 10 ticks, 12 times over the 120 ticks, so a dropped
            // path is issued again.
            if (t % 10 == 0) unit.m_21573_().m_26519_(106.5, 0, 100.5, 1.0);
            TestServer.tick(1);
        }
        assertTrue(unit.m_20185_() > 103, "the unit got past the line: " + unit.m_20182_());
        // A kind counts as broken when at least one of its positions passes the state check, so a
        // single broken block of that kind is enough.
        Set<Block> broken = line.entrySet().stream().filter(e -> level.m_8055_(e.getKey()).m_60795_()).map(Map.Entry::getValue).collect(Collectors.toSet());
        // Resets every line position and removes the unit, so the next call starts on the same
        // ground.
        line.keySet().forEach(pos -> level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3));
        unit.m_146870_();
        return broken;
    }

    @Test
    void eachSpawnEggPutsItsUnitWithItsRoleGoalsOnTopOfTheClickedBlock() {
        ServerLevel level = TestServer.level();
        assertEquals(9, ModItems.SPAWN_EGGS.size());
        int x = -100;
        for (RegistryObject<Item> egg : ModItems.SPAWN_EGGS) {
            String name = egg.getId().m_135815_();
            // The role is the text between the first underscore and "_spawn_egg", upper-cased; for
            // "ruunit_squad_leader_spawn_egg" that is "squad_leader", which gives SQUAD_LEADER.
            UnitRole role = UnitRole.valueOf(name.substring(name.indexOf('_') + 1, name.indexOf("_spawn_egg")).toUpperCase());
            // x steps by 3 before each use, from -97 up to -73 for the ninth egg, so the hatched
            // units stand apart and the search around each clicked block finds only the new one.
            AbstractUnit unit = useEgg(egg, new BlockPos(x += 3, -1, -60), Direction.UP);
            assertEquals(((ForgeSpawnEggItem) egg.get()).m_43228_(null), unit.m_6095_(), name);
            // Clicked on the top face at y = -1, the unit stands at y = 0 in the middle of the
            // column: x + 0.5 and z = -60 + 0.5 = -59.5.
            assertEquals(new Vec3(x + 0.5, 0, -59.5), unit.m_20182_(), name);
            assertEquals(role, unit.getRole(), name);
            Set<Class<?>> goals = classes(unit.f_21345_);
            assertTrue(goals.containsAll(Set.of(TacticalManagerGoal.class, SeekCoverGoal.class, RangedGunAttackGoal.class)), name);
            assertEquals(ROLE_GOALS.get(role), goals.stream().filter(DISTINCT::contains).collect(Collectors.toSet()), name);
            Set<Class<?>> targeting = classes(unit.f_21346_);
            assertTrue(targeting.contains(VerticalAwareTargetGoal.class), name);
            // Only PMC units carry both extra targeting goals, and any other unit must not have
            // both.
            assertEquals(unit instanceof PmcUnitEntity, targeting.containsAll(Set.of(NoPlayerHurtByTargetGoal.class, AttackSpecificTargetGoal.class)), name);
        }
        // Used on the side of a block, the egg puts the unit in front of that face, not on the block.
        BlockPos stone = new BlockPos(x += 3, 0, -60);
        level.m_7731_(stone, Blocks.f_50069_.m_49966_(), 3);
        // x is now -70, and the east face puts the unit in the middle of the next column east, at
        // x + 1.5.
        assertEquals(new Vec3(x + 1.5, 0, -59.5), useEgg(ModItems.SPAWN_EGGS.get(0), stone, Direction.EAST).m_20182_());
        level.m_7731_(stone, Blocks.f_50016_.m_49966_(), 3);
    }

    /**
     * A unit that took cover behind a wall, its target now out of sight, steps out to the spot one block east
     * that sees the target, stays there and hits it. Now and then the unit's own decisions take it
     * elsewhere first; it gets three tries.
     */
    @Test
    void aUnitInCoverStepsOutToPeekAndFires() {
        ServerLevel level = TestServer.level();
        BlockPos cover = new BlockPos(500, 0, 500);
        // Two stacked blocks at z + 2 stand between the cover block and the player, who joins on
        // the same x at z 510.5.
        List<BlockPos> wall = List.of(cover.m_7918_(0, 0, 2), cover.m_7918_(0, 1, 2));
        wall.forEach(pos -> level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3));
        TestServer.run("join mark 500.5 0 510.5");
        ServerPlayer mark = TestServer.get().server.m_6846_().m_11255_("mark");
        Vec3 spot = Vec3.m_82539_(cover.m_7918_(1, 0, 0));
        boolean hitFromSpot = false;
        for (int run = 0; run < 3 && !hitFromSpot; run++) {
            AbstractUnit unit = spawn(ModEntities.USUNIT.get(), cover);
            // The unit is placed directly into holding cover with the player as target and a
            // last-seen tick of now, so the test starts from that situation without a fight first.
            unit.m_6710_(mark);
            unit.setCoverBlock(cover);
            unit.setSoldierState(SoldierState.HOLD_COVER);
            unit.setLastSeenTargetTick(level.m_46467_());
            // Standing there for a second tells a peek from walking past the spot.
            int stay = 0;
            boolean hit = false;
            for (int t = 0; t < 120 && !hitFromSpot; t++) {
                TestServer.tick(1);
                boolean atSpot = unit.m_20238_(spot) < 0.3;
                // stay counts consecutive ticks at the spot and resets on leaving; hit latches
                // once the player loses health while the unit is there and clears when it leaves.
                stay = atSpot ? stay + 1 : 0;
                hit = atSpot && (hit || mark.m_21223_() < mark.m_21233_());
                // The player is healed every tick, so any lost health seen after the next tick is
                // fresh damage from that tick.
                mark.m_21153_(mark.m_21233_());
                // A pass needs a hit and at least 20 consecutive ticks at the spot, so walking
                // past while firing does not count.
                hitFromSpot = hit && stay >= 20;
            }
            // Each try's unit is removed before the next one spawns at the same cover.
            unit.m_146870_();
        }
        TestServer.run("leave mark");
        wall.forEach(pos -> level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3));
        assertTrue(hitFromSpot);
    }

    /** A unit walled into its own cell is offered no cover outside, where no path leads. */
    @Test
    void coverThatNoPathReachesIsNotChosen() {
        ServerLevel level = TestServer.level();
        BlockPos cell = new BlockPos(700, 0, 700);
        List<BlockPos> walls = new ArrayList<>();
        // The eight columns around the cell, two blocks high and 16 blocks in all, enclose it on
        // every side, and only the centre column stays open.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) for (int dy = 0; dy < 2; dy++) {
            if (dx != 0 || dz != 0) walls.add(cell.m_7918_(dx, dy, dz));
        }
        walls.forEach(pos -> level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3));
        AbstractUnit unit = spawn(ModEntities.USUNIT.get(), cell);
        AbstractUnit threat = spawn(ModEntities.RUUNIT.get(), cell.m_7918_(10, 0, 0));
        TestServer.tick(2);
        try {
            // The threat stands 10 blocks east, outside the walls, and since no path leads out the
            // finder must return null rather than a spot it cannot reach.
            assertNull(TacticalCoverFinder.findBestCover(unit, threat, 6));
        } finally {
            unit.m_146870_();
            threat.m_146870_();
            walls.forEach(pos -> level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3));
        }
    }

    /** The archetype follows the held gun's own id, and a scenario's SMG profile gives SMG, not MG. */
    @Test
    void theWeaponArchetypeFollowsTheHeldGun() {
        AbstractUnit unit = spawn(ModEntities.RUUNIT.get(), new BlockPos(300, 0, -300));
        Map<String, Archetype> expected = Map.of("ump45", Archetype.SMG, "rpk", Archetype.MG, "mk14", Archetype.DMR,
                "glock_17", Archetype.PISTOL, "ak47", Archetype.RIFLEMAN);
        expected.forEach((gun, archetype) -> {
            // Each gun is built with nothing but its id, so the archetype can only come from that
            // id.
            unit.m_8061_(EquipmentSlot.MAINHAND, GunItemBuilder.create().setId(new ResourceLocation("tacz", gun)).build());
            assertEquals(archetype, RoleBehaviorProfile.forUnit(unit).archetype(), gun);
        });
        // The gun still held here depends on the unspecified iteration order of Map.of, and the
        // scenario profile must give SMG whichever gun it is.
        unit.getPersistentData().m_128359_("SemScenarioLoadoutProfile", "SMG");
        assertEquals(Archetype.SMG, RoleBehaviorProfile.forUnit(unit).archetype());
        unit.m_146870_();
    }

    @Test
    void aSquadUnitFollowsTheSquadLeaderOfItsFaction() {
        // The leader and the member hatch 10 blocks apart along x.
        AbstractUnit leader = useEgg(egg("ruunit_squad_leader_spawn_egg"), new BlockPos(60, -1, -100), Direction.UP);
        AbstractUnit member = useEgg(egg("ruunit_squad_unit_spawn_egg"), new BlockPos(70, -1, -100), Direction.UP);
        double closest = member.m_20270_(leader);
        for (int t = 0; t < 200; t++) {
            TestServer.tick(1);
            // The smallest distance seen over 200 ticks is kept, since the member may close in and
            // then drift apart while following.
            closest = Math.min(closest, member.m_20270_(leader));
        }
        // The member must be in the leader's squad by the goal's own check and must also have come
        // within 4 blocks.
        assertTrue(SquadLeaderHandshakeGoal.isMember(leader, member));
        assertTrue(closest < 4.0, "closest " + closest);
    }

    @Test
    void setTargetAsksTheHookFirstThenRefusesFriends() {
        AbstractUnit us = spawn(ModEntities.USUNIT.get(), new BlockPos(-60, 0, 100));
        AbstractUnit ally = spawn(ModEntities.USUNIT.get(), new BlockPos(-62, 0, 100));
        AbstractUnit ru = spawn(ModEntities.RUUNIT.get(), new BlockPos(-64, 0, 100));
        AbstractUnit pmc = spawn(ModEntities.PMCUNIT.get(), new BlockPos(-66, 0, 100));
        TestServer.run("join tess -68 0 100");
        LivingEntity player = TestServer.get().server.m_6846_().m_11255_("tess");
        try {
            // Under DEFAULT the unit's own rule applies, so the same-faction US unit is refused
            // and the RU unit is taken, which fires the first Post.
            targetSubject = us;
            assertTarget(us, ally, null);
            assertTarget(us, ru, ru);
            assertSame(ru, POSTS.get(0).getNewTarget());
            // FALSE refuses the player and keeps ru, then TRUE forces the friend through, and
            // FALSE with null still clears the target; only the ru, ally and null changes post,
            // three in all.
            targetVerdict = TriState.FALSE;
            assertTarget(us, player, ru);
            targetVerdict = TriState.TRUE;
            assertTarget(us, ally, ally);
            targetVerdict = TriState.FALSE;
            assertTarget(us, null, null);
            assertEquals(3, POSTS.size());
            // Under DEFAULT, PMC units refuse the player but take the RU unit.
            targetSubject = pmc;
            targetVerdict = TriState.DEFAULT;
            assertTarget(pmc, player, null);
            assertTarget(pmc, ru, ru);
        } finally {
            targetVerdict = TriState.DEFAULT;
            POSTS.clear();
            TestServer.run("leave tess");
        }
    }

    /**
     * Offers a target and checks by identity, not equality, that the unit now holds the expected
     * one, with null meaning no target.
     */
    private static void assertTarget(AbstractUnit unit, LivingEntity offered, LivingEntity expected) {
        unit.m_6710_(offered);
        assertSame(expected, unit.m_5448_());
    }

    private static Set<Class<?>> classes(GoalSelector selector) {
        // Returns a set of goal classes, so two goals of the same class count once.
        return selector.m_25386_().stream().map(wrapped -> wrapped.m_26015_().getClass()).collect(Collectors.toSet());
    }

    private static RegistryObject<Item> egg(String name) {
        // Finds an egg by its registry path and throws when none matches.
        return ModItems.SPAWN_EGGS.stream().filter(egg -> egg.getId().m_135815_().equals(name)).findFirst().orElseThrow();
    }

    /** Uses the egg on a face of the block, as a player's right click does, and returns the unit it spawned. */
    private static AbstractUnit useEgg(RegistryObject<Item> egg, BlockPos clicked, Direction face) {
        // A stack of two shows that exactly one egg was used, since the count must drop to 1.
        ItemStack stack = new ItemStack(egg.get(), 2);
        UseOnContext context = new UseOnContext(TestServer.level(), null, InteractionHand.MAIN_HAND, stack,
                new BlockHitResult(Vec3.m_82512_(clicked), face, clicked, false));
        assertEquals(InteractionResult.CONSUME, egg.get().m_6225_(context));
        assertEquals(1, stack.m_41613_());
        // Exactly one unit may lie within 1.5 blocks of the clicked block's box, so callers must
        // pick an empty spot.
        List<AbstractUnit> units = TestServer.level().m_45976_(AbstractUnit.class, new AABB(clicked).m_82400_(1.5));
        assertEquals(1, units.size());
        return units.get(0);
    }

    private static AbstractUnit spawn(EntityType<? extends AbstractUnit> type, BlockPos pos) {
        return type.m_20592_(TestServer.level(), null, null, pos, MobSpawnType.COMMAND, false, false);
    }

    /** Runs a console `sem test` line until the scenario ends and returns its log lines. */
    private static List<JsonObject> runScenario(String command) throws IOException {
        assertTrue(TestServer.run(command).contains("Test scenario started"));
        // The log path is read right after the start, while the run is still active.
        Path log = MANAGER.getCurrentLogFile();
        // The loop ticks at most 3000 times, and the next assertion fails if the run has not ended
        // by then.
        for (int i = 0; i < 3000 && MANAGER.isRunning(); i++) TestServer.tick(1);
        assertFalse(MANAGER.isRunning());
        // Each log line is parsed as one JSON object.
        return Files.readAllLines(log).stream().map(line -> JsonParser.parseString(line).getAsJsonObject()).toList();
    }

    private static Stream<JsonObject> lines(List<JsonObject> log, String type) {
        return log.stream().filter(o -> o.get("type").getAsString().equals(type));
    }

    private static JsonObject first(List<JsonObject> log, String type) {
        // A missing type fails as an assertion that names the type, instead of a bare
        // NoSuchElementException.
        return lines(log, type).findFirst().orElseThrow(() -> new AssertionError("no " + type));
    }
}
