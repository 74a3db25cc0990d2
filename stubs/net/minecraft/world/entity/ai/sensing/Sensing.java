// Stand-in for Minecraft's Sensing (host code, not rebuilt): a mob's line-of-sight answers, cached for one tick.
package net.minecraft.world.entity.ai.sensing;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Caches each entity's line-of-sight result by id until m_26789_ clears both sets.
 */
public class Sensing {
    private final Mob mob;
    private final IntSet seen = new IntOpenHashSet();
    private final IntSet unseen = new IntOpenHashSet();

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    public void m_26789_() {
        seen.clear();
        unseen.clear();
    }

    public boolean m_148306_(Entity entity) {
        int id = entity.m_19879_();
        if (seen.contains(id)) {
            return true;
        }
        if (unseen.contains(id)) {
            return false;
        }
        boolean visible = mob.m_142582_(entity);
        (visible ? seen : unseen).add(id);
        return visible;
    }
}
