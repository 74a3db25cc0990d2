/*
 * Tests PMC order handling on the server: a player joins, spawns one PMC unit with the mod's test
 * command and is made its owner, then PacketIssueOrder packets go through ModNetworking's channel
 * as if from that player's client. The tests follow the unit's position, target, shots and order
 * field after orders, after a stranger's order and a UnitOrderEvent veto, after a hostile player's
 * hit from cover, through an NBT round trip with the owner-change event, and check its item
 * handler. Shots are counted through one GunFireEvent listener filling SHOOTERS, while tickAlive
 * keeps the unit alive as RU units fire on it.
 */
package net.allator.SimpleEnemyMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.tacz.guns.api.event.common.GunFireEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.PacketDistributor;
import net.allator.SimpleEnemyMod.api.event.UnitOrderEvent;
import net.allator.SimpleEnemyMod.api.event.UnitOwnerChangedEvent;
import net.allator.SimpleEnemyMod.api.faction.SemFactionRelations;
import net.allator.SimpleEnemyMod.entity.ai.orders.OrderType;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.entity.unit.PmcUnitEntity;
import net.allator.SimpleEnemyMod.entity.unit.RUunitEntity;
import net.allator.SimpleEnemyMod.network.ModNetworking;
import net.allator.SimpleEnemyMod.network.packets.PacketIssueOrder;
import net.allator.SimpleEnemyMod.registry.ModEntities;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

/** PMC units: a joined owner's orders through the network channel, refusals, owner, NBT and inventory. */
class PmcOrdersTest {
    /**
     * Shooters of every server-side gun fire since shotsIn last cleared the list.
     */
    private static final List<LivingEntity> SHOOTERS = new ArrayList<>();

    static {
        // Registered once when the class loads and never removed, so it sees shots from every
        // test; shotsIn clears the list before counting.
        MinecraftForge.EVENT_BUS.addListener((GunFireEvent event) -> {
            if (event.getLogicalSide() == LogicalSide.SERVER) SHOOTERS.add(event.getShooter());
        });
    }

    @Test
    void theOwnersOrdersAreCarriedOut() {
        PmcUnitEntity unit = joinWithUnit("olga", 0, -400);
        ServerPlayer olga = player("olga");

        // Olga steps 14 blocks east before the follow order; the unit must end within four blocks
        // of her.
        olga.m_6034_(14, 0, -400);
        send(olga, unit, OrderType.FOLLOW_COMMANDER, Vec3.f_82478_, 0, -1);
        tickAlive(100, unit);
        // Bounds are compared as squares, so 4 * 4 means four blocks.
        assertTrue(unit.m_20238_(olga.m_20182_()) < 4 * 4, "follows: " + unit.m_20182_());

        // After the hold order Olga walks 11 more blocks east, to x = 25; the unit must stay
        // within about 1.22 blocks (1.5 squared) of where it was.
        Vec3 held = unit.m_20182_();
        send(olga, unit, OrderType.HOLD_POSITION, Vec3.f_82478_, 0, -1);
        olga.m_6034_(25, 0, -400);
        tickAlive(100, unit);
        assertTrue(unit.m_20238_(held) < 1.5, "holds: " + unit.m_20182_());

        // The move point lies 6 blocks north of the line Olga stands on.
        Vec3 point = new Vec3(18, 0, -406);
        send(olga, unit, OrderType.MOVE_TO_POSITION, point, 0, -1);
        tickAlive(100, unit);
        assertTrue(unit.m_20238_(point) < 2 * 2, "moves: " + unit.m_20182_());

        // Olga faces south (+z) and her right is west (-x): the column runs north of her, the
        // wedge's second place is to her right, one row back.
        send(olga, unit, OrderType.FORM_COLUMN, Vec3.f_82478_, 1, -1);
        tickAlive(100, unit);
        // From Olga at (25, -400), place 1 of the column is 5 blocks north, at (25, -405), and
        // place 1 of the wedge is 2.5 west and 2.5 north, at (22.5, -402.5).
        assertTrue(unit.m_20238_(new Vec3(25, 0, -405)) < 2 * 2, "column: " + unit.m_20182_());
        send(olga, unit, OrderType.FORM_WEDGE, Vec3.f_82478_, 1, -1);
        tickAlive(100, unit);
        assertTrue(unit.m_20238_(new Vec3(22.5, 0, -402.5)) < 2 * 2, "wedge: " + unit.m_20182_());

        // Two RU units are set south of the unit, near 12 blocks away and far 6 east and 16 south,
        // to give the fire orders a target.
        RUunitEntity near = ru(unit.m_20182_().m_82520_(0, 0, 12));
        RUunitEntity far = ru(unit.m_20182_().m_82520_(6, 0, 16));
        send(olga, unit, OrderType.CEASE_FIRE, Vec3.f_82478_, 0, -1);
        // Under cease fire the unit still takes an RU target but fires no shot in 80 ticks.
        assertEquals(0, shotsIn(80, unit), "cease fire");
        assertTrue(unit.m_5448_() instanceof RUunitEntity, "holds fire at a target");
        send(olga, unit, OrderType.FREE_FIRE, Vec3.f_82478_, 0, -1);
        assertTrue(shotsIn(80, unit) > 0, "free fire");

        // The attack order carries far's entity id as its target id; the other orders pass -1.
        send(olga, unit, OrderType.ATTACK_THAT_TARGET, Vec3.f_82478_, 0, far.m_19879_());
        tickAlive(10, unit);
        assertSame(far, unit.m_5448_());
        // Another order given during the attack replaces it.
        send(olga, unit, OrderType.HOLD_POSITION, Vec3.f_82478_, 0, -1);
        tickAlive(2, unit);
        assertEquals(OrderType.HOLD_POSITION, unit.getOrder(), "a new order replaces the attack");
        send(olga, unit, OrderType.ATTACK_THAT_TARGET, Vec3.f_82478_, 0, far.m_19879_());
        tickAlive(10, unit);
        // Killing the ordered target must drop the attack: the order falls back to FREE_FIRE and
        // the stored target id to -1.
        far.m_6469_(TestServer.level().m_269111_().m_269264_(), 1000.0F);
        tickAlive(10, unit);
        assertEquals(OrderType.FREE_FIRE, unit.getOrder());
        assertEquals(-1, unit.getAttackTargetId());
        // Units are removed and players leave so they do not remain in the shared TestServer
        // level.
        near.m_146870_();
        far.m_146870_();
        unit.m_146870_();
        TestServer.run("leave olga");
    }

    @Test
    void strangersAndVetoedOrdersChangeNothing() {
        PmcUnitEntity unit = joinWithUnit("petra", 0, -500);
        TestServer.run("join stan 4 0 -500");
        // Stan joined but owns nothing, so his move order must leave the unit's defaults.
        send(player("stan"), unit, OrderType.MOVE_TO_POSITION, new Vec3(9, 0, -500), 2, -1);
        assertUnchanged(unit);

        // The veto listener filters on this unit, since it stays on the bus after the test.
        NeoForge.EVENT_BUS.addListener((UnitOrderEvent event) -> {
            if (event.getUnit() == unit) event.reject(Component.m_237113_("Not here"));
        });
        // Petra owns the unit, so this refusal comes from the event; its reason goes to her action
        // bar.
        String printed = TestServer.capture(() -> send(player("petra"), unit, OrderType.MOVE_TO_POSITION, new Vec3(9, 0, -500), 2, -1));
        assertTrue(printed.contains("[to petra, action bar] Not here"), printed);
        assertUnchanged(unit);
        unit.m_146870_();
        TestServer.run("leave petra", "leave stan");
    }

    /** A player whom an override makes hostile hits the unit from out of its sight: the hit is not returned, and the unit keeps its target. */
    @Test
    void aPlayersHitLeavesTheUnitOnItsTarget() {
        PmcUnitEntity unit = joinWithUnit("hugo", 0, -700);
        ServerPlayer hugo = player("hugo");
        SemFactionRelations.registerNpcFriendlinessOverride((npc, other) -> npc == unit && other == hugo ? TriState.FALSE : TriState.DEFAULT);
        BlockPos hide = new BlockPos(0, 0, -720);
        List<BlockPos> box = new ArrayList<>();
        // Walls three high around the cell at hide, its own column open but roofed at dy = 2: 27
        // positions minus the two open ones makes 25 blocks, keeping Hugo out of the unit's sight.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) for (int dy = 0; dy < 3; dy++) {
            if (dx != 0 || dz != 0 || dy == 2) box.add(hide.m_7918_(dx, dy, dz));
        }
        box.forEach(pos -> TestServer.level().m_7731_(pos, Blocks.f_50069_.m_49966_(), 3));
        // Hugo stands at the centre of the closed cell.
        hugo.m_6034_(0.5, 0, -719.5);
        RUunitEntity ru = ru(unit.m_20182_().m_82520_(0, 0, 12));
        ru.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        // The unit is given the RU unit as its target before the hit.
        unit.m_6710_(ru);
        tickAlive(5, unit);
        // A shot the unit took just before would leave it immune to a hit this light.
        unit.f_19802_ = 0;
        unit.m_6469_(TestServer.level().m_269111_().m_269075_(hugo), 1.0F);
        // For 40 ticks the RU unit is restored each tick and the unit must keep it as its target
        // on every one.
        for (int i = 0; i < 40; i++) {
            tickAlive(1, unit);
            ru.m_21153_(ru.m_21233_());
            assertSame(ru, unit.m_5448_(), "tick " + i);
        }
        // The cell's blocks are set back so later tests find the spot open.
        box.forEach(pos -> TestServer.level().m_7731_(pos, Blocks.f_50016_.m_49966_(), 3));
        ru.m_146870_();
        unit.m_146870_();
        TestServer.run("leave hugo");
    }

    @Test
    void ownerAndOrderSurviveNbtAndSetOwnerIsAnnounced() {
        // Listening starts before the join, so every owner change from the spawn on is seen;
        // exactly one must come, from no owner to Nora.
        List<UnitOwnerChangedEvent> changes = new ArrayList<>();
        NeoForge.EVENT_BUS.addListener((UnitOwnerChangedEvent event) -> changes.add(event));
        PmcUnitEntity unit = joinWithUnit("nora", 0, -600);
        UUID owner = player("nora").m_20148_();
        assertEquals(1, changes.size());
        assertSame(unit, changes.get(0).getUnit());
        assertNull(changes.get(0).getOldOwner());
        assertEquals(owner, changes.get(0).getNewOwner());

        unit.setOrder(OrderType.MOVE_TO_POSITION);
        unit.setMoveToTarget(new Vec3(3, 0, 4));
        unit.setFormationIndex(2);
        // Order, move point and formation index are set directly, saved into a tag and loaded into
        // a fresh PMC unit that never joined the level.
        CompoundTag tag = unit.m_20240_(new CompoundTag());
        PmcUnitEntity loaded = ModEntities.PMCUNIT.get().m_20615_(TestServer.level());
        loaded.m_20258_(tag);
        assertEquals(owner, loaded.getOwnerUUID());
        assertEquals(OrderType.MOVE_TO_POSITION, loaded.getOrder());
        assertEquals(new Vec3(3, 0, 4), loaded.getMoveToTarget());
        assertEquals(2, loaded.getFormationIndex());
        unit.m_146870_();
        TestServer.run("leave nora");
    }

    @Test
    void inventoryIsTheItemHandlerAndSlotFiveIsTheHead() {
        // The unit is created but not added to the level.
        PmcUnitEntity unit = ModEntities.PMCUNIT.get().m_20615_(TestServer.level());
        IItemHandler handler = unit.getCapability(Capabilities.ItemHandler.ENTITY);
        assertSame(unit.getInventory(), handler);
        // The handler is the unit's own inventory, 18 slots wide.
        assertEquals(18, handler.getSlots());
        ItemStack helmet = new ItemStack(Items.f_42468_);
        // Slot 5 backs the head equipment slot, so the stack put there is the same object the head
        // slot returns.
        unit.getInventory().setStackInSlot(5, helmet);
        assertSame(helmet, unit.m_6844_(EquipmentSlot.HEAD));

        // RU and US units expose no item handler.
        assertNull(ModEntities.RUUNIT.get().m_20615_(TestServer.level()).getCapability(Capabilities.ItemHandler.ENTITY));
        assertNull(ModEntities.USUNIT.get().m_20615_(TestServer.level()).getCapability(Capabilities.ItemHandler.ENTITY));
    }

    /** The player joins, spawns one PMC unit on the spot and owns it. */
    private static PmcUnitEntity joinWithUnit(String name, double x, double z) {
        // The spawn command runs as the joined op, at the player's position.
        TestServer.run("join " + name + " " + x + " 0 " + z, "op " + name, "as " + name + " sem test spawn_pmc 1");
        // Searches a box four blocks wide round the spawn point and expects exactly one PMC unit
        // there.
        List<PmcUnitEntity> units = TestServer.level().m_45976_(PmcUnitEntity.class, AABB.m_165882_(new Vec3(x, 0, z), 4, 4, 4));
        assertEquals(1, units.size());
        // Ownership is then set explicitly to the player.
        units.get(0).setOwner(player(name).m_20148_());
        return units.get(0);
    }

    private static ServerPlayer player(String name) {
        return TestServer.get().server.m_6846_().m_11255_(name);
    }

    /** What the client does: the packet goes through the mod's channel, sent by this player. */
    private static void send(ServerPlayer sender, PmcUnitEntity unit, OrderType order, Vec3 pos, int index, int targetId) {
        // index picks the formation place and targetId an entity id, -1 for none.
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sender), new PacketIssueOrder(unit.m_19879_(), order, pos, index, targetId));
    }

    private static void assertUnchanged(PmcUnitEntity unit) {
        // Values of a freshly spawned unit: FREE_FIRE, no move point, formation index 0.
        assertEquals(OrderType.FREE_FIRE, unit.getOrder());
        assertNull(unit.getMoveToTarget());
        assertEquals(0, unit.getFormationIndex());
    }

    private static RUunitEntity ru(Vec3 pos) {
        RUunitEntity ru = ModEntities.RUUNIT.get().m_20615_(TestServer.level());
        ru.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, 180.0F, 0.0F);
        ru.m_6518_(TestServer.level(), TestServer.level().m_6436_(ru.m_20183_()), MobSpawnType.COMMAND, null, null);
        TestServer.level().m_7967_(ru);
        return ru;
    }

    /** Ticks with the unit kept alive (the RU units shoot back). */
    private static void tickAlive(int ticks, AbstractUnit unit) {
        for (int i = 0; i < ticks; i++) {
            TestServer.tick(1);
            // The unit is restored after every single tick, so no tick's fire can build up to a
            // kill.
            unit.m_21153_(unit.m_21233_());
        }
    }

    private static long shotsIn(int ticks, AbstractUnit unit) {
        // Clearing first limits the count to shots fired in these ticks, and the filter to this
        // unit's own.
        SHOOTERS.clear();
        tickAlive(ticks, unit);
        return SHOOTERS.stream().filter(s -> s == unit).count();
    }
}
