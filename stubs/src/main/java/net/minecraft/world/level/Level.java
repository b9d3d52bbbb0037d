// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Level: a block grid (each position solid or not), the
// entities in it, rain, and the look-ups and ray casts that answer from them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Level implements BlockGetter {
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final List<Entity> entities = new ArrayList<>();
    private final Predicate<BlockPos> solid;
    public boolean raining;

    public Level(Predicate<BlockPos> solid) {
        this.solid = solid;
    }

    public BlockState m_8055_(BlockPos pos) {
        return new BlockState(solid.test(pos));
    }

    /**
     * Ignores the position; the game also checks open sky and biome.
     */
    public boolean m_46758_(BlockPos pos) {
        return raining;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.m_20191_().m_82381_(box)) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /**
     * Walks the blocks along the segment, one boundary crossing at a time, and stops in the first solid one.
     */
    public HitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 delta = context.m_45693_().m_82546_(from);
        double[] origin = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] dir = {delta.f_82479_, delta.f_82480_, delta.f_82481_};
        BlockPos start = BlockPos.m_274446_(from);
        int[] block = {start.m_123341_(), start.m_123342_(), start.m_123343_()};
        double t = 0.0D;
        while (t <= 1.0D) {
            BlockPos pos = new BlockPos(block[0], block[1], block[2]);
            // Any non-empty shape stops the ray where it enters the cell; the game tests the shape
            // the context's block mode picks.
            if (!m_8055_(pos).m_60812_(this, pos).m_83281_()) {
                // A plain HitResult with no block position or face, unlike the game's
                // BlockHitResult.
                return new HitResult(from.m_82549_(delta.m_82490_(t)), HitResult.Type.BLOCK);
            }
            int axis = 0;
            double next = Double.POSITIVE_INFINITY;
            for (int i = 0; i < 3; i++) {
                double boundary = dir[i] > 0 ? block[i] + 1 : block[i];
                double at = dir[i] == 0 ? Double.POSITIVE_INFINITY : (boundary - origin[i]) / dir[i];
                if (at < next) {
                    next = at;
                    axis = i;
                }
            }
            t = next;
            block[axis] += dir[axis] > 0 ? 1 : -1;
        }
        return new HitResult(context.m_45693_(), HitResult.Type.MISS);
    }
}
