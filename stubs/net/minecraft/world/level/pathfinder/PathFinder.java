// Stand-in for Minecraft's PathFinder (host code, not rebuilt): an A* search over the block positions a mob can stand in.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A position is walkable when its feet and head blocks have no collision shape (a ladder counts as
 * open) and the block below has one, or the feet block is a ladder. From a walkable position the
 * walker goes sideways (also diagonally on flat ground), steps up one block, drops up to three,
 * and climbs ladders up and down. A walker that can open doors counts closed doors as open.
 */
public class PathFinder {
    /**
     * Runs a plain A* search over block positions, caching each position's kind in a map made
     * afresh on every call. Costs are 1 for a straight step, 1.414 for a diagonal and 1.5 for any
     * change of height, unlike Minecraft, whose search goes through a node evaluator that weighs
     * per-mob block costs.
     */
    private static final Direction[] HORIZONTAL = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
    private static final int OPEN = 0;
    private static final int LADDER = 1;
    private static final int SOLID = 2;

    private final int maxVisitedNodes;
    private final boolean canOpenDoors;

    public PathFinder(int maxVisitedNodes, boolean canOpenDoors) {
        this.maxVisitedNodes = maxVisitedNodes;
        this.canOpenDoors = canOpenDoors;
    }

    /**
     * findPath: a path from start toward target that stays within maxRange of the start. When the
     * target (within reachRange, Manhattan) cannot be reached, the path ends at the node closest to
     * it; null when the start is not walkable.
     */
    @Nullable
    public Path m_77427_(Level level, BlockPos start, BlockPos target, float maxRange, int reachRange) {
        Map<BlockPos, Integer> kinds = new HashMap<>();
        Search search = new Search(level, kinds, canOpenDoors);
        for (int drop = 0; drop < 3 && !search.walkable(start); drop++) {
            start = start.m_7495_();
        }
        if (!search.walkable(start)) {
            return null;
        }
        Map<BlockPos, BlockPos> cameFrom = new HashMap<>();
        Map<BlockPos, Double> cost = new HashMap<>();
        Set<BlockPos> closed = new HashSet<>();
        PriorityQueue<Entry> open = new PriorityQueue<>();
        cost.put(start, 0.0D);
        open.add(new Entry(start, distance(start, target)));
        BlockPos best = start;
        boolean reached = false;
        double bestDistance = distance(start, target);
        double maxRangeSqr = (double) maxRange * maxRange;
        while (!open.isEmpty() && closed.size() < maxVisitedNodes) {
            BlockPos current = open.poll().pos;
            if (!closed.add(current)) {
                continue;
            }
            double toTarget = distance(current, target);
            if (toTarget < bestDistance) {
                bestDistance = toTarget;
                best = current;
            }
            if (manhattan(current, target) <= reachRange) {
                best = current;
                reached = true;
                break;
            }
            for (BlockPos next : search.neighbours(current)) {
                if (closed.contains(next) || next.m_123331_(start) > maxRangeSqr) {
                    continue;
                }
                // Any change of height costs 1.5 whatever the move, so climbing a ladder two rungs
                // costs 3, where Minecraft adds the actual distance between nodes.
                double step = current.m_123342_() != next.m_123342_() ? 1.5D
                        : (current.m_123341_() != next.m_123341_() && current.m_123343_() != next.m_123343_() ? 1.414D : 1.0D);
                double nextCost = cost.get(current) + step;
                if (nextCost < cost.getOrDefault(next, Double.MAX_VALUE)) {
                    cost.put(next, nextCost);
                    cameFrom.put(next, current);
                    open.add(new Entry(next, nextCost + distance(next, target)));
                }
            }
        }
        List<Node> nodes = new ArrayList<>();
        for (BlockPos pos = best; pos != null; pos = cameFrom.get(pos)) {
            nodes.add(new Node(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
        }
        Collections.reverse(nodes);
        return new Path(nodes, reached);
    }

    private static double distance(BlockPos a, BlockPos b) {
        return Math.sqrt(a.m_123331_(b));
    }

    private static int manhattan(BlockPos a, BlockPos b) {
        return Math.abs(a.m_123341_() - b.m_123341_()) + Math.abs(a.m_123342_() - b.m_123342_()) + Math.abs(a.m_123343_() - b.m_123343_());
    }

    private record Entry(BlockPos pos, double score) implements Comparable<Entry> {
        @Override
        public int compareTo(Entry other) {
            return Double.compare(score, other.score);
        }
    }

    private record Search(Level level, Map<BlockPos, Integer> kinds, boolean canOpenDoors) {
        private int kind(BlockPos pos) {
            return kinds.computeIfAbsent(pos, p -> {
                BlockState state = level.m_8055_(p);
                if (state.m_60734_() instanceof LadderBlock) {
                    return LADDER;
                }
                if (canOpenDoors && state.m_60734_() instanceof DoorBlock) {
                    return OPEN;
                }
                // Any block with a non-empty collision shape blocks the way, whatever its height.
                // Minecraft's evaluator instead gives fences, fire, water and others their own
                // path types and costs.
                return state.m_60812_(level, p).m_83281_() ? OPEN : SOLID;
            });
        }

        private boolean passable(BlockPos pos) {
            return kind(pos) != SOLID;
        }

        private boolean walkable(BlockPos pos) {
            return passable(pos) && passable(pos.m_7494_()) && (kind(pos.m_7495_()) != OPEN || kind(pos) == LADDER);
        }

        private List<BlockPos> neighbours(BlockPos pos) {
            List<BlockPos> result = new ArrayList<>();
            boolean[] flat = new boolean[4];
            for (int i = 0; i < 4; i++) {
                BlockPos side = pos.m_121945_(HORIZONTAL[i]);
                if (walkable(side)) {
                    result.add(side);
                    flat[i] = true;
                } else if (walkable(side.m_7494_()) && passable(pos.m_6630_(2))) {
                    result.add(side.m_7494_());
                } else if (passable(side) && passable(side.m_7494_())) {
                    for (int drop = 1; drop <= 3; drop++) {
                        BlockPos below = side.m_6630_(-drop);
                        if (walkable(below)) {
                            result.add(below);
                            break;
                        }
                        if (!passable(below)) {
                            break;
                        }
                    }
                }
            }
            for (int i = 0; i < 4; i++) {
                BlockPos diagonal = pos.m_121945_(HORIZONTAL[i]).m_121945_(HORIZONTAL[(i + 1) % 4]);
                if (flat[i] && flat[(i + 1) % 4] && walkable(diagonal)) {
                    result.add(diagonal);
                }
            }
            if (kind(pos) == LADDER && walkable(pos.m_7494_())) {
                result.add(pos.m_7494_());
            }
            if (kind(pos.m_7495_()) == LADDER && walkable(pos.m_7495_())) {
                result.add(pos.m_7495_());
            }
            return result;
        }
    }
}
