package net.allator.SimpleEnemyMod.gametest;

import com.mojang.authlib.GameProfile;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.api.event.UnitGoalsSetupEvent;
import net.allator.SimpleEnemyMod.api.event.UnitOrderEvent;
import net.allator.SimpleEnemyMod.api.event.UnitTargetEvent;
import net.allator.SimpleEnemyMod.api.faction.SemFactionRelations;
import net.allator.SimpleEnemyMod.entity.ai.orders.OrderType;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.entity.unit.PmcUnitEntity;
import net.allator.SimpleEnemyMod.entity.unit.RUunitEntity;
import net.allator.SimpleEnemyMod.entity.unit.USunitEntity;
import net.allator.SimpleEnemyMod.entity.unit.util.UnitFactionTags;
import net.allator.SimpleEnemyMod.inventory.UnitInventoryHandler;
import net.allator.SimpleEnemyMod.network.packets.PacketIssueOrder;
import net.allator.SimpleEnemyMod.registry.ModEntities;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Server-side contract tests for SEM's NeoForge integration surfaces.
 */
@GameTestHolder("simpleenemymod")
@PrefixGameTestTemplate(false)
public class SemGameTests {

    /**
     * With prefixing disabled, this is the template's full name and is not prefixed with the class
     * name.
     */
    private static final String TEMPLATE = "gametest_empty";
    /**
     * These are per-entity scoreboard tags from addTag/getTags, not the entity-type faction tags.
     */
    private static final String TAG_DENY = "sem_gametest_deny";
    private static final String TAG_ALLOW = "sem_gametest_allow";
    private static final String TAG_FRIEND = "sem_gametest_friend";

    /** Orders whose target Y is exactly this are rejected by the UnitOrderEvent listener. */
    private static final double REJECT_Y = -12345.0;

    /** Entity ids of every unit {@code UnitGoalsSetupEvent} fired for. */
    private static final Set<Integer> GOAL_SETUP_SEEN = ConcurrentHashMap.newKeySet();

    static {
        // ---- event listeners (bus-level; registered once, fine across tests) ----
        NeoForge.EVENT_BUS.addListener((UnitGoalsSetupEvent event) ->
                GOAL_SETUP_SEEN.add(event.getUnit().getId()));

        // Tagged targets force the result: deny vetoes, allow permits.
        NeoForge.EVENT_BUS.addListener((UnitTargetEvent.Pre event) -> {
            if (event.getTarget().getTags().contains(TAG_DENY)) {
                event.setResult(TriState.FALSE);
            }
            // This check runs after the deny check, so an entity carrying both tags ends up TRUE.
            if (event.getTarget().getTags().contains(TAG_ALLOW)) {
                event.setResult(TriState.TRUE);
            }
        });

        // Orders aimed at REJECT_Y are rejected.
        NeoForge.EVENT_BUS.addListener((UnitOrderEvent event) -> {
            // Exact equality works because the packets below pass this same constant.
            if (event.getTargetPos().y == REJECT_Y) {
                event.reject(Component.literal("rejected by gametest"));
            }
        });

        // ---- a friendliness override ----
        // Any entity tagged TAG_FRIEND counts as friendly to every unit.
        SemFactionRelations.registerNpcFriendlinessOverride((npc, other) ->
                other.getTags().contains(TAG_FRIEND) ? TriState.TRUE : TriState.DEFAULT);
    }

    /** A fake player with a fresh random profile. */
    private static ServerPlayer fakePlayer(GameTestHelper helper) {
        // FakePlayerFactory reuses players per profile. A random UUID gives each test a fresh
        // player, so tags such as TAG_ALLOW from one test cannot leak into another.
        return FakePlayerFactory.get(helper.getLevel(),
                new GameProfile(UUID.randomUUID(), "sem_gametest"));
    }

    /**
     * Spawn a unit and run {@code finalizeSpawn} on it.
     */
    private static <T extends AbstractUnit> T spawnUnit(GameTestHelper helper, EntityType<T> type, BlockPos rel) {
        T unit = helper.spawn(type, rel);
        // Running the spawn setup a summoned mob gets means the later assertions see a fully
        // initialised unit. No spawn group data is passed.
        unit.finalizeSpawn(helper.getLevel(), helper.getLevel().getCurrentDifficultyAt(unit.blockPosition()),
                MobSpawnType.MOB_SUMMONED, null);
        return unit;
    }

    // --------------------------------------------------------------------------
    // Entity-type faction tags, item capability, and SEM's internal setup event
    // --------------------------------------------------------------------------

    @GameTest(template = TEMPLATE)
    public static void factionTagsAndCapability(GameTestHelper helper) {
        // Separate positions keep the units from overlapping.
        RUunitEntity ru = spawnUnit(helper, ModEntities.RUUNIT.get(), new BlockPos(0, 1, 0));
        USunitEntity us = spawnUnit(helper, ModEntities.USUNIT.get(), new BlockPos(1, 1, 0));
        PmcUnitEntity pmc = spawnUnit(helper, ModEntities.PMCUNIT.get(), new BlockPos(2, 1, 0));

        // Faction membership comes from entity-type tags.
        helper.assertTrue(UnitFactionTags.isRuUnit(ru)
                        && UnitFactionTags.isUsUnit(us)
                        && UnitFactionTags.isPmcUnit(pmc),
                "faction entity-type tags not applied");

        // The PMC exposes its own inventory as the item handler capability.
        helper.assertTrue(pmc.getCapability(Capabilities.ItemHandler.ENTITY, null)
                        instanceof UnitInventoryHandler,
                "PMC item handler capability is not its 18-slot inventory");

        // RU units expose at most NeoForge's six-slot equipment wrapper.
        IItemHandler ruHandler = ru.getCapability(Capabilities.ItemHandler.ENTITY, null);
        // Passes when there is no handler or one with exactly 6 slots, which shows the PMC's own
        // inventory registration does not reach RU units.
        helper.assertTrue(ruHandler == null || ruHandler.getSlots() == 6,
                "RU unit should only expose NeoForge's equipment wrapper (hands + armour)");

        // PMC inventory slot 1 mirrors the offhand.
        helper.assertTrue(pmc.getOffhandItem().isEmpty() == pmc.getInventory().getStackInSlot(1).isEmpty(),
                "PMC slot 1 does not mirror the offhand");

        // RU and US are not friendly by default.
        helper.assertTrue(!UnitFactionTags.isFriendlyToNpcFaction(ru, us), "RU treats US as friendly");

        // UnitGoalsSetupEvent fired for the spawned units.
        helper.assertTrue(GOAL_SETUP_SEEN.contains(ru.getId()) && GOAL_SETUP_SEEN.contains(pmc.getId()),
                "UnitGoalsSetupEvent not fired from setupRoleGoals");

        // All the assertions run at once, so the test succeeds in its first tick. A failed
        // assertTrue throws before this line.
        helper.succeed();
    }

    // --------------------------------------------------------------------------
    // Faction friendliness override
    // --------------------------------------------------------------------------

    @GameTest(template = TEMPLATE)
    public static void factionOverride(GameTestHelper helper) {
        RUunitEntity ru = spawnUnit(helper, ModEntities.RUUNIT.get(), new BlockPos(0, 1, 0));
        USunitEntity us = spawnUnit(helper, ModEntities.USUNIT.get(), new BlockPos(1, 1, 0));

        // Sanity: with no opinion, the default relation stands (RU vs US).
        helper.assertTrue(!UnitFactionTags.isFriendlyToNpcFaction(ru, us),
                "baseline: US should be hostile to RU");

        // Tagging US as a friend makes RU treat it as friendly.
        us.addTag(TAG_FRIEND);
        // The override is consulted before any faction tag, so it beats the RU versus US default.
        helper.assertTrue(UnitFactionTags.isFriendlyToNpcFaction(ru, us), "faction override was not applied");

        // A unit made friendly by the override is refused as a target.
        ru.setTarget(us);
        // Passes only if the unit's setTarget refuses targets the friendliness check accepts.
        helper.assertTrue(ru.getTarget() == null, "RU targeted a unit the override made friendly");

        helper.succeed();
    }

    // --------------------------------------------------------------------------
    // UnitTargetEvent.Pre veto and bypass
    // --------------------------------------------------------------------------

    @GameTest(template = TEMPLATE)
    public static void targetEventVetoAndBypass(GameTestHelper helper) {
        // ---- veto: a denied target is refused ----
        RUunitEntity ru = spawnUnit(helper, ModEntities.RUUNIT.get(), new BlockPos(0, 1, 0));
        Zombie denied = helper.spawn(EntityType.ZOMBIE, new BlockPos(1, 1, 0));
        denied.addTag(TAG_DENY);
        Zombie normal = helper.spawn(EntityType.ZOMBIE, new BlockPos(2, 1, 0));

        ru.setTarget(denied);
        // A FALSE result leaves the target null instead of keeping the zombie.
        helper.assertTrue(ru.getTarget() == null, "UnitTargetEvent.Pre FALSE did not veto the target");

        // ---- no listener opinion: the target is set normally ----
        ru.setTarget(normal);
        helper.assertTrue(ru.getTarget() == normal, "default path no longer sets a hostile target");

        // ---- bypass: an allowed target overrides the unit's own refusal ----
        PmcUnitEntity pmc = spawnUnit(helper, ModEntities.PMCUNIT.get(), new BlockPos(0, 1, 1));
        ServerPlayer player = fakePlayer(helper);

        // Without the allow tag a PMC refuses a player target.
        pmc.setTarget(player);
        // Matches isFriendlyToPmc, which treats every Player as friendly.
        helper.assertTrue(pmc.getTarget() == null, "PMC targeted a player without a hook");

        player.addTag(TAG_ALLOW);
        pmc.setTarget(player);
        // A TRUE result overrides the unit's own refusal of a friendly player.
        helper.assertTrue(pmc.getTarget() == player, "UnitTargetEvent.Pre TRUE did not bypass SEM's veto");

        helper.succeed();
    }

    // --------------------------------------------------------------------------
    // UnitOrderEvent cancellation
    // --------------------------------------------------------------------------

    @GameTest(template = TEMPLATE)
    public static void orderEventCancel(GameTestHelper helper) {
        PmcUnitEntity pmc = spawnUnit(helper, ModEntities.PMCUNIT.get(), new BlockPos(0, 1, 0));
        ServerPlayer player = fakePlayer(helper);
        // The fake player owns the PMC so it may issue orders to it.
        pmc.setOwner(player.getUUID());

        // Kept so the rejected order can be shown to change nothing.
        OrderType before = pmc.getOrder();

        // A rejected order leaves the current order unchanged.
        PacketIssueOrder.handleOnServer(
                new PacketIssueOrder(pmc.getId(), OrderType.HOLD_POSITION, new Vec3(0, REJECT_Y, 0), 0, -1), player);
        helper.assertTrue(pmc.getOrder() == before, "cancelled UnitOrderEvent still applied the order");

        // An order that is not rejected is applied.
        PacketIssueOrder.handleOnServer(
                new PacketIssueOrder(pmc.getId(), OrderType.HOLD_POSITION, pmc.position(), 0, -1), player);
        helper.assertTrue(pmc.getOrder() == OrderType.HOLD_POSITION, "order not applied on the default path");

        helper.succeed();
    }
}
