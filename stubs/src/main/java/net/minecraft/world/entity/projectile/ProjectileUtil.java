// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.ProjectileUtil: what the entity's view ray
// meets first within a range, an entity accepted by the filter or a block.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    public static HitResult m_278180_(Entity entity, Predicate<Entity> filter, double range) {
        Vec3 eye = entity.m_20299_(1.0F);
        Vec3 end = eye.m_82549_(entity.m_20252_(1.0F).m_82490_(range));
        HitResult hit = entity.m_9236_().m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, entity));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            end = hit.m_82450_();
        }
        EntityHitResult nearest = null;
        for (Entity other : entity.m_9236_().m_45976_(Entity.class, new AABB(eye, end).m_82400_(1.0D))) {
            // Each box is tested as it stands; the game inflates each entity box by 0.3 before
            // this test.
            Optional<Vec3> at = other.m_20191_().m_82371_(eye, end);
            if (other != entity && filter.test(other) && at.isPresent()
                    && (nearest == null || eye.m_82557_(at.get()) < eye.m_82557_(nearest.m_82450_()))) {
                nearest = new EntityHitResult(other, at.get());
            }
        }
        return nearest != null ? nearest : hit;
    }
}
