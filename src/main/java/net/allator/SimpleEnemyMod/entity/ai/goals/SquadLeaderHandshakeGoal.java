package net.allator.SimpleEnemyMod.entity.ai.goals;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.allator.SimpleEnemyMod.entity.unit.util.UnitFactionTags;
import net.allator.SimpleEnemyMod.scenario.SemScenarioRuntimeManager;

/**
 * The leader's half of the squad handshake. A running leader goal is open for members: a squad
 * unit asks through tryJoin, and the leader accepts same-faction units within its radius until
 * maxMembers are in. Every second it drops members that died or strayed past twice the radius,
 * and hands its own target to members that have none. It claims no flags.
 */
public class SquadLeaderHandshakeGoal extends Goal {
    private static final int UPDATE_INTERVAL_TICKS = 20;
    /**
     * Open leaders by UUID, shared by every level; entries of dead or removed leaders are dropped
     * whenever a leader opens.
     */
    private static final Map<UUID, SquadLeaderHandshakeGoal> OPEN_LEADERS = new HashMap<>();

    private final PathfinderMob leader;
    private final int maxMembers;
    private final int radius;
    private final Set<Mob> members = new LinkedHashSet<>();
    private int updateTicks;

    public SquadLeaderHandshakeGoal(PathfinderMob leader, int maxMembers, int radius) {
        this.leader = leader;
        this.maxMembers = maxMembers;
        this.radius = radius;
    }

    /**
     * The member's side of the handshake: true once the leader has taken it in (or already had it).
     */
    public static boolean tryJoin(Mob leader, Mob member) {
        SquadLeaderHandshakeGoal goal = OPEN_LEADERS.get(leader.m_20148_());
        return goal != null && goal.leader == leader && goal.accept(member);
    }

    public static boolean isMember(Mob leader, Mob member) {
        SquadLeaderHandshakeGoal goal = OPEN_LEADERS.get(leader.m_20148_());
        return goal != null && goal.leader == leader && goal.members.contains(member);
    }

    @Override
    public boolean m_8036_() {
        return !this.leader.m_9236_().m_5776_();
    }

    @Override
    public boolean m_8045_() {
        return this.leader.m_6084_();
    }

    @Override
    public void m_8056_() {
        OPEN_LEADERS.values().removeIf(goal -> !goal.leader.m_6084_() || goal.leader.m_213877_());
        OPEN_LEADERS.put(this.leader.m_20148_(), this);
    }

    @Override
    public void m_8041_() {
        OPEN_LEADERS.remove(this.leader.m_20148_(), this);
        this.members.clear();
    }

    @Override
    public void m_8037_() {
        if (--this.updateTicks > 0) {
            return;
        }
        this.updateTicks = UPDATE_INTERVAL_TICKS;
        double keepDistanceSqr = 4.0D * this.radius * this.radius;
        this.members.removeIf(member -> !member.m_6084_() || member.m_213877_()
                || member.m_9236_() != this.leader.m_9236_() || member.m_20280_(this.leader) > keepDistanceSqr);
        LivingEntity target = this.leader.m_5448_();
        if (target == null || !target.m_6084_()) {
            return;
        }
        for (Mob member : this.members) {
            if (member.m_5448_() == null) {
                member.m_6710_(target);
            }
        }
    }

    private boolean accept(Mob member) {
        if (member == this.leader || !member.m_6084_()) {
            return false;
        }
        if (this.members.contains(member)) {
            return true;
        }
        if (this.members.size() >= this.maxMembers || !UnitFactionTags.isSameTaggedFaction(this.leader, member)
                || member.m_20280_(this.leader) > (double) this.radius * this.radius) {
            return false;
        }
        this.members.add(member);
        SemScenarioRuntimeManager.get().logTrackedEntityEvent("SQUAD_JOINED", member,
                "leader=" + this.leader.m_20148_() + " members=" + this.members.size() + "/" + this.maxMembers);
        return true;
    }
}
