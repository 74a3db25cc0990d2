/*
 * Checks the mod's client side against the running test server and client: each faction unit type
 * draws through its own renderer and texture, a walking unit's model picks the walk clip and holds
 * its gun high, hurt and death pick their clips, a shot adds a muzzle flash for one frame unless a
 * silencer is fitted, and the config screen lists and saves the tactical settings. Units come from
 * spawn and are drawn once per call through draw into the client's buffers, whose per-render-type
 * vertex lists the tests count. ClipRecorder reports which animation clip the RU model applies for
 * a unit's current state.
 */
package net.allator.SimpleEnemyMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.builder.AttachmentItemBuilder;

import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModList;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.client.animation.ModAnimationsDefinitions;
import net.allator.SimpleEnemyMod.entity.client.pmc_unit.PmcUnitRenderer;
import net.allator.SimpleEnemyMod.entity.client.ru_unit.RUunitModel;
import net.allator.SimpleEnemyMod.entity.client.ru_unit.RUunitModelLayers;
import net.allator.SimpleEnemyMod.entity.client.ru_unit.RUunitRenderer;
import net.allator.SimpleEnemyMod.entity.client.us_unit.USunitRenderer;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.registry.ModEntities;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** The client side: renderers and layers of the client start, unit animation, muzzle flash, config screen. */
class ClientSideTest {
    /**
     * Block-atlas render type; the held gun's vertices are looked up under it.
     */
    private static final ResourceLocation ATLAS = new ResourceLocation("minecraft", "textures/atlas/blocks.png");
    /**
     * Texture of the muzzle flash; the vertex count under it shows whether a flash was drawn.
     */
    private static final ResourceLocation FLASH = new ResourceLocation("tacz", "textures/flash/common_muzzle_flash.png");

    @Test
    void theClientStartRegistersARendererPerUnitTypeThatDrawsItsLayer() {
        ServerLevel level = TestServer.level();
        // The three lists and the texture names are matched by index, so a unit type, its renderer
        // class and its texture must stay in the same order.
        List<EntityType<? extends AbstractUnit>> types = List.of(ModEntities.RUUNIT.get(), ModEntities.USUNIT.get(), ModEntities.PMCUNIT.get());
        List<Class<?>> renderers = List.of(RUunitRenderer.class, USunitRenderer.class, PmcUnitRenderer.class);
        String[] textures = {"ruunit", "usunit", "pmcunit"};
        // Each pass expects 144 vertices: 6 boxes × 6 faces = 36 quads of 4 vertices.
        for (int i = 0; i < 3; i++) {
            AbstractUnit unit = types.get(i).m_20615_(level);
            // The renderer is the one the client's dispatcher returns for the unit, so this checks
            // what the client start registered.
            assertInstanceOf(renderers.get(i), Minecraft.m_91087_().m_91290_().m_114382_(unit));
            // six boxes (head, body, arms, legs) of six faces each, in the faction's texture
            assertEquals(144, draw(unit).m_6299_(RenderType.m_110458_(
                    new ResourceLocation("simpleenemymod", "textures/entity/" + textures[i] + ".png"))).vertices.size());
        }
    }

    @Test
    void aWalkingUnitPlaysTheWalkClipAndRaisesItsGunThroughTheProceduralLayers() {
        AbstractUnit unit = spawn(600, 600);
        // Two ticks let the new unit settle before it is sent to x = 612, twelve blocks east; the
        // move must be accepted.
        TestServer.tick(2);
        assertTrue(unit.m_21573_().m_26519_(612, 0, 600, 1.0D));
        // Ten more ticks of walking must switch the walk state on and the idle state off.
        TestServer.tick(10);
        assertTrue(unit.walkAnimationState.m_216984_());
        assertFalse(unit.idleAnimationState.m_216984_());

        List<Vector3f> gun = draw(unit).m_6299_(RenderType.m_110458_(ATLAS)).vertices;
        // The 24 vertices in the atlas buffer are taken as the held gun.
        assertEquals(24, gun.size());
        // The hand of a hanging arm is 0.75 blocks up; the rifle pose lifts it to about 1.38.
        assertTrue(gun.stream().mapToDouble(v -> v.y).average().orElse(0) > 1.2D);
        // The clip is checked through the model itself, apart from the animation states checked
        // above.
        assertSame(ModAnimationsDefinitions.UNIT_WALK, new ClipRecorder().clipFor(unit));
    }

    @Test
    void standingHurtAndDeathPickTheirClipsAndABackHitPicksTheBackDeath() {
        AbstractUnit standing = spawn(620, 600);
        TestServer.tick(2);
        ClipRecorder model = new ClipRecorder();
        // A unit that has stood for two ticks gets the idle clip.
        assertSame(ModAnimationsDefinitions.UNIT_IDLE, model.clipFor(standing));

        // A light hit from five blocks south, in front of the south-facing target, plays the hurt
        // clip of whichever variant the unit chose.
        hitFrom(standing, 0, 5, 1.0F);
        assertSame(ModAnimationsDefinitions.UNIT_HURT_VARIANTS[standing.currentHurtVariant], model.clipFor(standing));

        // A killing blow from five blocks north lands on its back, sets BACK_DEATH and picks the
        // back death clip.
        hitFrom(standing, 0, -5, 1000.0F);
        assertTrue(standing.deathAnimationState.m_216984_());
        assertTrue(standing.m_20088_().m_135370_(AbstractUnit.BACK_DEATH));
        assertSame(ModAnimationsDefinitions.UNIT_DEATH_BACK, model.clipFor(standing));

        // A second unit is needed because the first is dead; hit from the front it keeps the plain
        // death clip.
        AbstractUnit facing = spawn(630, 600);
        hitFrom(facing, 0, 5, 1000.0F);
        assertFalse(facing.m_20088_().m_135370_(AbstractUnit.BACK_DEATH));
        assertSame(ModAnimationsDefinitions.UNIT_DEATH, new ClipRecorder().clipFor(facing));
    }

    @Test
    void aShotFlashesOnTheNextFrameOnlyAndNotThroughASilencer() throws InterruptedException {
        AbstractUnit unit = spawn(640, 600);
        RenderType flash = RenderType.m_110473_(FLASH);
        // Before any shot nothing is drawn with the flash texture.
        assertEquals(0, draw(unit).m_6299_(flash).vertices.size());

        assertEquals(ShootResult.SUCCESS, IGunOperator.fromLivingEntity(unit).shoot(() -> 0.0F, () -> 0.0F));
        // The frame after the shot holds one flash quad: four vertices.
        assertEquals(4, draw(unit).m_6299_(flash).vertices.size());
        // No tick runs here, so only the 60 ms pause separates this draw from the one that showed
        // the flash.
        Thread.sleep(60);
        assertEquals(0, draw(unit).m_6299_(flash).vertices.size());

        ItemStack gun = unit.m_21205_();
        // The silencer goes onto the gun stack taken from the unit.
        IGun.getIGunOrNull(gun).installAttachment(gun, AttachmentItemBuilder.create()
                .setId(new ResourceLocation("tacz", "muzzle_silencer_mirage")).build());
        // Ticks pass between the two shots; the second must still succeed.
        TestServer.tick(5);
        assertEquals(ShootResult.SUCCESS, IGunOperator.fromLivingEntity(unit).shoot(() -> 0.0F, () -> 0.0F));
        MultiBufferSource.BufferSource frame = draw(unit);
        // The gun is still drawn in this frame, so the empty flash list comes from the silencer,
        // not from a missing render.
        assertEquals(24, frame.m_6299_(RenderType.m_110458_(ATLAS)).vertices.size());
        assertEquals(0, frame.m_6299_(flash).vertices.size());
    }

    @Test
    void theConfigScreenShowsTheTacticalEntriesAndSavesAChangedToggle() {
        // The screen is built the way the mod list opens it: the container's ConfigScreenFactory,
        // called with the client and a null parent screen.
        ClothConfigScreen screen = (ClothConfigScreen) ModList.get().getModContainerById("simpleenemymod").orElseThrow()
                .getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow()
                .screenFunction().apply(Minecraft.m_91087_(), null);
        assertEquals("SimpleEnemyMod Settings", screen.m_96636_().getString());
        ConfigCategory tactical = screen.getCategories().get(0);
        assertEquals("Tactical AI", tactical.getCategoryKey().getString());
        // The first category's entries must appear in exactly this order; index 2 below relies on
        // it being Tactical Hearing.
        assertEquals(List.of("Break Soft Obstacles", "Precise Foliage Line of Sight", "Tactical Hearing", "Smart Cover Search",
                        "Squad Combat Memory", "Tactical Suppression", "Suppression Spread Penalty", "Distance Target Priority"),
                tactical.getEntries().stream().map(e -> e.getFieldName().getString()).toList());

        // The current value is kept so the finally block restores it for later tests.
        boolean hearing = TacticalAiConfig.ENABLE_TACTICAL_HEARING.get();
        try {
            @SuppressWarnings("unchecked")
            AbstractConfigListEntry<Boolean> entry = (AbstractConfigListEntry<Boolean>) tactical.getEntries().get(2);
            // Flipping the entry and saving must write through to the live config value.
            entry.setValue(!hearing);
            screen.save();
            assertNotEquals(hearing, TacticalAiConfig.ENABLE_TACTICAL_HEARING.get());
        } finally {
            TacticalAiConfig.ENABLE_TACTICAL_HEARING.set(hearing);
        }
    }

    /**
     * Creates an RU unit at y = 0 with MobSpawnType.COMMAND and adds it to the level; each test
     * uses its own x along z = 600 so their units stay apart.
     */
    private static AbstractUnit spawn(double x, double z) {
        ServerLevel level = TestServer.level();
        AbstractUnit unit = ModEntities.RUUNIT.get().m_20615_(level);
        unit.m_6034_(x, 0, z);
        unit.m_6518_(level, level.m_6436_(unit.m_20183_()), MobSpawnType.COMMAND, null, null);
        level.m_7967_(unit);
        return unit;
    }

    /** A hit from a unit standing dx, dz away while the target faces south (+z). */
    private static void hitFrom(AbstractUnit target, double dx, double dz, float damage) {
        // The attacker is never added to the level; it only supplies the damage source's entity
        // and position.
        AbstractUnit attacker = ModEntities.USUNIT.get().m_20615_(TestServer.level());
        attacker.m_6034_(target.m_20185_() + dx, 0, target.m_20189_() + dz);
        // Facing is forced to yaw 0, so dz > 0 is in front of the target and dz < 0 behind it.
        target.m_146922_(0.0F);
        target.m_6469_(TestServer.level().m_269111_().m_269333_(attacker), damage);
    }

    /** One frame of the unit through the client's registered renderer, into the client's buffers. */
    private static MultiBufferSource.BufferSource draw(AbstractUnit unit) {
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        buffers.m_109911_();
        // The render call gets a partial tick of 0 and a fresh PoseStack, so each draw starts from
        // an identity pose.
        Minecraft.m_91087_().m_91290_().m_114382_(unit).m_7392_(unit, unit.m_146908_(), 0.0F, new PoseStack(), buffers, 15728880);
        return buffers;
    }

    /** The unit model baked from the client's RU layer, noting the clip that setupAnim applies. */
    private static final class ClipRecorder extends RUunitModel<AbstractUnit> {
        /**
         * Last clip applied during the latest clipFor call; null if none was applied.
         */
        private AnimationDefinition clip;

        ClipRecorder() {
            // Baked from the running client's RU layer, so it matches the model the RU renderer
            // uses.
            super(Minecraft.m_91087_().m_167973_().m_171103_(RUunitModelLayers.RUUNIT_LAYER));
        }

        AnimationDefinition clipFor(AbstractUnit unit) {
            // Reset first so a state that applies no clip returns null instead of an earlier
            // unit's clip.
            clip = null;
            // Only the age argument is real, the unit's tick count; the others are zero.
            m_6973_(unit, 0.0F, 0.0F, unit.f_19797_, 0.0F, 0.0F);
            return clip;
        }

        @Override
        protected void m_233385_(AnimationState state, AnimationDefinition definition, float ageInTicks, float speed) {
            // If setupAnim applies more than one clip, the last one wins.
            clip = definition;
            super.m_233385_(state, definition, ageInTicks, speed);
        }
    }
}
