// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Mob: a living mob, zombie-sized.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(Level level) {
        super(level, 0.6F, 1.95F, 1.74F);
    }
}
