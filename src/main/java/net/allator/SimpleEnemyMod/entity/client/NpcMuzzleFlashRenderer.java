/*
 * Draws a brief muzzle flash on NPC-held TaCZ guns. onNpcShoot must run first: it stores a shot
 * time and random roll per entity in the shared static map. render then reads that entry for the
 * entity's current pose and drops it after 50 ms. It skips silenced muzzles, derives a muzzle
 * offset from the gun model's bones and hands the offset pose to doRender, which draws two
 * textured quads. cleanExpiredEntries sweeps stale entries on a timer.
 */
package net.allator.SimpleEnemyMod.entity.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAttachment;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.modifier.JsonProperty;
import com.tacz.guns.client.model.BedrockGunModel;
import com.tacz.guns.client.model.SlotModel;
import com.tacz.guns.client.model.bedrock.BedrockPart;
import com.tacz.guns.client.resource.pojo.display.gun.MuzzleFlash;
import com.tacz.guns.client.resource.pojo.model.BonesItem;
import com.tacz.guns.resource.modifier.custom.SilenceModifier;

import it.unimi.dsi.fastutil.Pair;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class NpcMuzzleFlashRenderer {

    /**
     * Lifetime of one flash in milliseconds; doRender also uses half of it, 25 ms, as the grow-in
     * time.
     */
    private static final long TIME_RANGE = 50L; // 闪光持续时间（50ms）
    /**
     * Minimum gap between sweeps of FLASH_MAP, so the sweep runs at most four times a second
     * however many entities render.
     */
    private static final long CLEANUP_INTERVAL_MS = 250L; // 清理间隔

    private static final SlotModel FLASH_MODEL = new SlotModel(true);

    /**
     * One entry per entity id, so a new shot replaces the previous flash; the concurrent map
     * allows removal while iterating.
     */
    private static final Map<Integer, FlashData> FLASH_MAP = new ConcurrentHashMap<>();

    private static volatile long lastCleanup = 0;

    public static void onNpcShoot(int entityId) {
        // 在开火时就为闪光生成随机旋转
        float randomRot = (float) (Math.random() * 360.0);
        // Overwrites any flash still showing for this entity, restarting the 50 ms window with a
        // new roll angle.
        FLASH_MAP.put(entityId, new FlashData(System.currentTimeMillis(), randomRot));
    }

    public static void render(LivingEntity entity, ItemStack gunStack, PoseStack poseStack) {
        cleanExpiredEntries();

        int id = entity.m_19879_();
        FlashData data = FLASH_MAP.get(id);
        if (data == null) return;

        long elapsed = System.currentTimeMillis() - data.timestamp;
        // Expired entries are removed here as well as in the sweep, so an entity that keeps
        // rendering frees its entry on the first frame past 50 ms.
        if (elapsed > TIME_RANGE) {
            FLASH_MAP.remove(id);
            return;
        }

        IGun iGun = IGun.getIGunOrNull(gunStack);
        if (iGun == null) return;

        ItemStack muzzleAttachment = iGun.getAttachment(gunStack, AttachmentType.MUZZLE);
        IAttachment iAttachment = IAttachment.getIAttachmentOrNull(muzzleAttachment);
        if (iAttachment != null) {
            ResourceLocation attachmentId = iAttachment.getAttachmentId(muzzleAttachment);
            // A one-element array because the lambda below can only write through an effectively
            // final holder; it stays false when there is no common index or no silence modifier.
            final boolean[] isSilenced = {false};
            TimelessAPI.getCommonAttachmentIndex(attachmentId).ifPresent(index -> {
                Map<String, JsonProperty<?>> modifier = index.getData().getModifier();
                if (modifier.containsKey(SilenceModifier.ID)) {
                    Object modifierValue = modifier.get(SilenceModifier.ID).getValue();
                    // The modifier value must be a pair whose right side is true to suppress the
                    // flash; any other value type leaves it visible.
                    if (modifierValue instanceof Pair<?, ?> pair && (boolean) pair.right()) {
                        isSilenced[0] = true;
                    }
                }
            });
            if (isSilenced[0]) return;
        }

        TimelessAPI.getGunDisplay(gunStack).ifPresent(display -> {
            MuzzleFlash muzzleFlash = display.getMuzzleFlash();
            if (muzzleFlash == null) return;

            BedrockGunModel gunModel = display.getGunModel();

            // 没有枪口闪光骨骼路径时不渲染
            List<BedrockPart> muzzlePath = gunModel.getMuzzleFlashPosPath();
            if (muzzlePath == null || muzzlePath.isEmpty()) return;

            BonesItem muzzleBone = gunModel.getIndexBones().get("muzzle_flash");
            if (muzzleBone == null) return;

            // 从muzzle骨骼向上找到根骨骼
            List<Float> pivot = muzzleBone.getPivot();
            float pivotX = pivot.get(0);
            float pivotY = pivot.get(1);
            float pivotZ = pivot.get(2);
            BonesItem current = muzzleBone;
            // Climbs parent names until a bone has none or names one missing from the index;
            // current ends as the topmost bone reached.
            while (current.getParent() != null) {
                BonesItem parent = gunModel.getIndexBones().get(current.getParent());
                if (parent == null) break;
                current = parent;
            }
            float rootPivotY = current.getPivot().get(1);
            float rootPivotZ = current.getPivot().get(2);
            // 父骨骼pivot，缺失时使用根骨骼pivot
            String parentName = muzzleBone.getParent();
            BonesItem parentBone = parentName != null ? gunModel.getIndexBones().get(parentName) : null;
            float parentPivotY = parentBone != null && parentBone.getPivot() != null ?
                    parentBone.getPivot().get(1) : rootPivotY;
            float parentPivotZ = parentBone != null && parentBone.getPivot() != null ?
                    parentBone.getPivot().get(2) : rootPivotZ;
            
            // 像素换算为方块单位
            float muzzlePivotXBlocks = pivotX / 16.0f;
            float muzzlePivotZBlocks = pivotZ / 16.0f;

            // Example: muzzle z -20 px and parent z -18 px give -1.25 - (-1.125) = -0.125 blocks.
            float childOffsetZBlocks = muzzlePivotZBlocks - parentPivotZ / 16.0f;
            float rootOffsetZFromRootBlocks = muzzlePivotZBlocks - rootPivotZ / 16.0f;
            
            // 根据父骨骼到muzzle的z位移调整偏移量
            float rootAdjustmentY = 0.0f;
            float rootAdjustmentZ = childOffsetZBlocks;
            
            // 父骨骼到muzzle的z位移太小（<0.15）时，改用相对根骨骼的z位移
            if (Math.abs(childOffsetZBlocks) < 0.15f) {
                // With root z 0 that example has a root offset of -1.25, so z becomes -0.75 and y
                // is lifted to 0.07.
                float forwardDistance = rootOffsetZFromRootBlocks * 0.6f;
                rootAdjustmentY = 0.07f;
                rootAdjustmentZ = forwardDistance;
            } else if (Math.abs(childOffsetZBlocks) > 1.0f) {
                // Example: a child offset of -1.5 gives extra 0.6 and z = -1.5 + 0.3 = -1.2.
                float extraDistance = Math.abs(childOffsetZBlocks) - 0.9f;
                float forwardDistance = childOffsetZBlocks + extraDistance * 0.5f;
                rootAdjustmentY = 0.085f;
                rootAdjustmentZ = forwardDistance;
            }
            
            // 如果调整后的z仍为正数，强制转为负数
            if (rootAdjustmentZ > 0) {
                // A child offset of 0.5 ends up here and is replaced by the negated root distance,
                // so the final z is never positive.
                rootAdjustmentZ = -Math.abs(rootOffsetZFromRootBlocks);
            }
            
            float xOffsetBlocks = muzzlePivotXBlocks;
            float yOffsetBlocks = rootAdjustmentY;
            float zOffsetBlocks = rootAdjustmentZ;

            // 每帧用当前poseStack重建矩阵，并加上枪口偏移
            PoseStack freshPs = new PoseStack();
            // A new PoseStack starts at identity, so multiplying in the caller's pose and normal
            // copies them before the muzzle translation without touching the caller's stack.
            freshPs.m_85850_().m_252922_().mul(poseStack.m_85850_().m_252922_());
            freshPs.m_85850_().m_252943_().mul(poseStack.m_85850_().m_252943_());
            freshPs.m_252880_(xOffsetBlocks, yOffsetBlocks, zOffsetBlocks);
            // Copies are stored on the shared entry because doRender reads them from there and
            // draws nothing while either is null.
            data.normal = new Matrix3f(freshPs.m_85850_().m_252943_());
            data.pose = new Matrix4f(freshPs.m_85850_().m_252922_());

            doRender(muzzleFlash, data, elapsed);
        });
    }


    private static void doRender(MuzzleFlash muzzleFlash, FlashData data, long elapsed) {
        if (data.normal == null || data.pose == null) return;
        float scale = muzzleFlash.getScale() * 0.5F;
        // 前半段时间内闪光逐渐放大
        float fade = TIME_RANGE / 2f;
        // At 10 ms the scale is 0.4 of its base, at 0 ms it is zero, and from 25 ms on it stays at
        // half the display scale.
        if (elapsed < fade) scale *= elapsed / fade;

        MultiBufferSource bufferSource = Minecraft.m_91087_().m_91269_().m_110104_();
        PoseStack ps = new PoseStack();
        ps.m_85850_().m_252943_().mul(data.normal);
        ps.m_85850_().m_252922_().mul(data.pose);

        // 缩放并按开火时生成的角度旋转
        ps.m_85836_();
        ps.m_85841_(scale, scale, scale);
        ps.m_252781_(Axis.f_252403_.m_252977_(data.randomRotation));
        ps.m_252880_(0.0F, -1.0F, 0.0F);
        FLASH_MODEL.m_7695_(ps, bufferSource.m_6299_(RenderType.m_110473_(muzzleFlash.getTexture())), 15728880, 655360, 1.0F, 1.0F, 1.0F, 1.0f);
        ps.m_85849_();

        // Inner quad at half scale with the same roll and texture, shifted 0.9 units and drawn
        // with a second render type.
        ps.m_85836_();
        ps.m_85841_(scale / 2.0f, scale / 2.0f, scale / 2.0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(data.randomRotation));
        ps.m_85837_(0.0, -0.9, 0.0);
        FLASH_MODEL.m_7695_(ps, bufferSource.m_6299_(RenderType.m_110436_(muzzleFlash.getTexture(), 1.0F, 1.0F)), 15728880, 655360, 1.0F, 1.0F, 1.0F, 1.0f);
        ps.m_85849_();
    }

    private static void cleanExpiredEntries() {
        long now = System.currentTimeMillis();
        if (now - lastCleanup < CLEANUP_INTERVAL_MS) return;
        lastCleanup = now;
        Iterator<Map.Entry<Integer, FlashData>> it = FLASH_MAP.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, FlashData> entry = it.next();
            // Uses the same 50 ms cutoff as render, catching entries whose entity no longer
            // reaches render itself.
            if (now - entry.getValue().timestamp > TIME_RANGE) {
                it.remove();
            }
        }
    }

    /**
     * Per-shot state: time and roll fixed when the shot is recorded, plus pose and normal matrices
     * that render fills before doRender reads them.
     */
    private static class FlashData {
        final long timestamp;
        final float randomRotation;
        Matrix3f normal = null; // 延迟获取，在render时填充
        Matrix4f pose = null;
        FlashData(long timestamp, float randomRotation) {
            this.timestamp = timestamp;
            this.randomRotation = randomRotation;
        }
    }
}
