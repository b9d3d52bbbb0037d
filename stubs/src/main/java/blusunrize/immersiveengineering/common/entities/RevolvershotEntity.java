// Stand-in for Immersive Engineering's RevolvershotEntity: a revolver's shot, starting ahead of the shooter's eyes,
// falling by the gravity its bullet type gives it.
package blusunrize.immersiveengineering.common.entities;

import blusunrize.immersiveengineering.api.tool.BulletHandler;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class RevolvershotEntity extends Entity {
    public boolean bulletElectro;
    public double gravity;

    public RevolvershotEntity(Level level, LivingEntity shooter, double ax, double ay, double az, BulletHandler.IBullet type) {
        super(level, 0.125F, 0.125F, 0.0F);
        m_6034_(shooter.m_20185_() + ax, shooter.m_20188_() + ay, shooter.m_20189_() + az);
    }

    public double getGravity() {
        return gravity;
    }
}
