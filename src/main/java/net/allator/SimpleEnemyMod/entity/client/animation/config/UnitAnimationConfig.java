/*
 * Assembles a unit's animation manager from five condition-driven state layers and three
 * procedural layers that pose the head and arms. The state layers and the arm layers share the
 * manager: whichever state layer update() picks writes its weapon pose there, and the arm layers
 * read that pose to decide whether to run, so only the aim layer raises the arms. update() sets
 * the pose that the following applyProceduralLayers() reads.
 */
package net.allator.SimpleEnemyMod.entity.client.animation.config;

import java.util.function.Predicate;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.allator.SimpleEnemyMod.entity.client.animation.core.AnimationPriority;
import net.allator.SimpleEnemyMod.entity.client.animation.layer.IAnimationLayer;
import net.allator.SimpleEnemyMod.entity.client.animation.procedural.IProceduralLayer;
import net.allator.SimpleEnemyMod.entity.client.animation.util.WeaponPose;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;

/**
 * Builds a unit's animation manager. Layers, highest priority first: death, hurt, aim (a gun in the
 * main hand), walk, idle. While aim plays the arms hold the rifle pose; the head always follows the
 * unit's look direction.
 */
public class UnitAnimationConfig {
    /**
     * Entity angles are in degrees and part rotations in radians; for example, a pitch of 30
     * becomes about 0.5236.
     */
    private static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    public static UnitAnimationManager create(AbstractUnit unit, ModelPart head, ModelPart rightArm, ModelPart leftArm) {
        UnitAnimationManager manager = new UnitAnimationManager();
        // addLayer re-sorts by priority after each insert, so the order of this chain does not
        // matter. Idle can always play, so a unit always has an active layer and, with it, a
        // weapon pose.
        manager.addLayer(new StateLayer("death", AnimationPriority.DEATH, u -> !u.m_6084_(), manager, WeaponPose.NONE))
                .addLayer(new StateLayer("hurt", AnimationPriority.HURT, u -> u.hurtAnimationState.m_216984_(), manager, WeaponPose.NONE))
                .addLayer(new StateLayer("aim", AnimationPriority.ACTION, u -> !u.m_21205_().m_41619_(), manager, WeaponPose.RIFLE_AIM))
                .addLayer(new StateLayer("walk", AnimationPriority.MOVEMENT, u -> u.walkAnimationState.m_216984_(), manager, WeaponPose.NONE))
                .addLayer(new StateLayer("idle", AnimationPriority.IDLE, u -> true, manager, WeaponPose.NONE));
        // The arm layers take the manager so they can read the pose written by the winning state
        // layer; the head layer runs on every frame whatever the state.
        manager.addProceduralLayer(head, new HeadLookLayer())
                .addProceduralLayer(rightArm, new WeaponArmLayer(manager, true))
                .addProceduralLayer(leftArm, new WeaponArmLayer(manager, false));
        return manager;
    }

    /**
     * Plays while its condition holds for the unit; playing sets the manager's weapon pose.
     */
    private static class StateLayer implements IAnimationLayer {
        private final String name;
        private final AnimationPriority priority;
        private final Predicate<AbstractUnit> condition;
        private final UnitAnimationManager manager;
        private final WeaponPose pose;
        /**
         * Tracks only play and stop; stop leaves the manager's weapon pose as it was.
         */
        private boolean playing;

        StateLayer(String name, AnimationPriority priority, Predicate<AbstractUnit> condition,
                   UnitAnimationManager manager, WeaponPose pose) {
            this.name = name;
            this.priority = priority;
            this.condition = condition;
            this.manager = manager;
            this.pose = pose;
        }

        @Override public String getName() { return name; }
        @Override public AnimationPriority getPriority() { return priority; }

        @Override
        public boolean canPlay(Entity entity, int customAnimationId) {
            return entity instanceof AbstractUnit unit && condition.test(unit);
        }

        /**
         * Called on every update this layer wins, not only when it takes over, so the pose is
         * rewritten each time. A hurt hit during aim therefore sets NONE and drops the arms until
         * aim wins again.
         */
        @Override
        public void play(Entity entity, int customAnimationId) {
            playing = true;
            manager.setWeaponPose(pose);
        }

        @Override public void stop() { playing = false; }
        @Override public boolean isPlaying() { return playing; }
    }

    /**
     * Turns the head to the unit's pitch and to its head yaw relative to the body.
     */
    private static class HeadLookLayer implements IProceduralLayer {
        @Override
        public void apply(ModelPart head, Entity entity, float ageInTicks) {
            head.f_104203_ = entity.m_146909_() * DEG_TO_RAD;
            if (entity instanceof AbstractUnit unit) {
                // Only units carry the head and body yaw used here; for any other entity only the
                // pitch is set.
                head.f_104204_ = Mth.m_14177_(unit.f_20885_ - unit.f_20883_) * DEG_TO_RAD;
            }
        }

        @Override public boolean isEnabled() { return true; }
    }

    /**
     * Raises one arm into the rifle pose, aimed along the unit's pitch; the left arm reaches in to
     * hold the handguard.
     */
    private static class WeaponArmLayer implements IProceduralLayer {
        private final UnitAnimationManager manager;
        private final boolean right;

        WeaponArmLayer(UnitAnimationManager manager, boolean right) {
            this.manager = manager;
            this.right = right;
        }

        @Override
        public void apply(ModelPart arm, Entity entity, float ageInTicks) {
            // At level look, pitch 0 gives -1.5708. A pitch of 30 gives -1.5708 + 0.5236 =
            // -1.0472, so the arm follows the look.
            arm.f_104203_ = -((float) Math.PI / 2.0F) + entity.m_146909_() * DEG_TO_RAD;
            // Fixed turns that ignore the look yaw; the roll is zeroed so that a roll left by the
            // clip does not skew the aim.
            arm.f_104204_ = right ? -0.1F : 0.5F;
            arm.f_104205_ = 0.0F;
        }

        @Override
        public boolean isEnabled() {
            return manager.getWeaponPose() == WeaponPose.RIFLE_AIM;
        }
    }
}
