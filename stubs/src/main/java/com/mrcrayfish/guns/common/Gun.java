// Stand-in for MrCrayfish's Gun Mod's Gun: a gun's projectile and general properties; a gun's stack keeps its
// loaded rounds in the tag "AmmoCount".
package com.mrcrayfish.guns.common;

import net.minecraft.world.item.ItemStack;

public class Gun {
    private final Projectile projectile;
    private final General general;

    public Gun(Projectile projectile, General general) {
        this.projectile = projectile;
        this.general = general;
    }

    public static boolean hasAmmo(ItemStack gunStack) {
        return gunStack.m_41782_() && gunStack.m_41783_().m_128451_("AmmoCount") > 0;
    }

    public Projectile getProjectile() {
        return projectile;
    }

    public General getGeneral() {
        return general;
    }

    public record Projectile(double getSpeed, boolean isGravity) {
    }

    /** spread in degrees; alwaysSpread: the full spread on every shot, not a share that grows with firing. */
    public record General(float getSpread, boolean isAlwaysSpread) {
    }
}
