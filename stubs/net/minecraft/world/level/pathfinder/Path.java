// Stand-in for Minecraft's Path (host code, not rebuilt): the nodes to walk and how far along the walker is.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Path {
    private final List<Node> nodes;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<Node> nodes, boolean reached) {
        this.nodes = nodes;
        this.reached = reached;
    }

    /** canReach: whether the path ends within the reach range of its target, not short of it. */
    public boolean m_77403_() {
        return reached;
    }

    public void m_77374_() {
        nextNodeIndex++;
    }

    public boolean m_77392_() {
        return nextNodeIndex >= nodes.size();
    }

    public BlockPos m_77400_() {
        return nodes.get(nextNodeIndex).m_77288_();
    }

    /** getNextEntityPos: the bottom centre of the next node. */
    public Vec3 m_77383_(Entity entity) {
        Node node = nodes.get(nextNodeIndex);
        return new Vec3(node.f_77271_ + 0.5D, node.f_77272_, node.f_77273_ + 0.5D);
    }
}
