package net.allator.SimpleEnemyMod.entity.client.animation.config;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;
import net.allator.SimpleEnemyMod.entity.client.animation.core.IAnimationManager;
import net.allator.SimpleEnemyMod.entity.client.animation.layer.IAnimationLayer;
import net.allator.SimpleEnemyMod.entity.client.animation.procedural.IProceduralLayer;
import net.allator.SimpleEnemyMod.entity.client.animation.util.WeaponPose;

/**
 * Per-unit animation state. update() plays the highest-priority layer that can play and stops the
 * one it replaces; applyProceduralLayers() then lets each enabled procedural layer move the model
 * part it was bound to.
 */
public class UnitAnimationManager implements IAnimationManager {
    private final List<IAnimationLayer> layers = new ArrayList<>();
    private final List<BoundLayer> proceduralLayers = new ArrayList<>();
    @Nullable private IAnimationLayer activeLayer;
    private WeaponPose weaponPose = WeaponPose.NONE;

    public UnitAnimationManager addLayer(IAnimationLayer layer) {
        layers.add(layer);
        layers.sort(Comparator.comparing(IAnimationLayer::getPriority).reversed());
        return this;
    }

    public UnitAnimationManager addProceduralLayer(ModelPart part, IProceduralLayer layer) {
        proceduralLayers.add(new BoundLayer(part, layer));
        return this;
    }

    @Override
    public void update(Entity entity, int customAnimationId) {
        IAnimationLayer next = null;
        for (IAnimationLayer layer : layers) {
            if (layer.canPlay(entity, customAnimationId)) {
                next = layer;
                break;
            }
        }
        if (activeLayer != null && activeLayer != next) {
            activeLayer.stop();
        }
        activeLayer = next;
        if (next != null) {
            next.play(entity, customAnimationId);
        }
    }

    /**
     * Runs after the keyframe clip, so the layers act on its result. The root is the model's
     * root part; each layer gets its own part.
     */
    public void applyProceduralLayers(ModelPart root, Entity entity, float ageInTicks) {
        for (BoundLayer bound : proceduralLayers) {
            if (bound.layer.isEnabled()) {
                bound.layer.apply(bound.part, entity, ageInTicks);
            }
        }
    }

    @Override
    public void reset() {
        layers.forEach(IAnimationLayer::stop);
        activeLayer = null;
        weaponPose = WeaponPose.NONE;
    }

    @Override
    public boolean isPlaying(String animationName) {
        return activeLayer != null && activeLayer.isPlaying() && activeLayer.getName().equals(animationName);
    }

    public WeaponPose getWeaponPose() {
        return weaponPose;
    }

    public void setWeaponPose(WeaponPose weaponPose) {
        this.weaponPose = weaponPose;
    }

    private record BoundLayer(ModelPart part, IProceduralLayer layer) {}
}
