// Stand-in for MrCrayfish's Gun Mod's GunModifierHelper: the gun's attachments scale a value by the factor kept
// under that value's name in the stack's "Modifiers" tag; with none, the value stays as passed.
package com.mrcrayfish.guns.util;

import net.minecraft.world.item.ItemStack;

public class GunModifierHelper {
    private static double factor(ItemStack weapon, String name) {
        return weapon.m_41782_() && weapon.m_41783_().m_128469_("Modifiers").m_128441_(name)
                ? weapon.m_41783_().m_128469_("Modifiers").m_128459_(name) : 1.0D;
    }

    public static double getModifiedProjectileSpeed(ItemStack weapon, double speed) {
        return speed * factor(weapon, "ProjectileSpeed");
    }

    public static double getModifiedProjectileGravity(ItemStack weapon, double gravity) {
        return gravity * factor(weapon, "ProjectileGravity");
    }

    public static float getModifiedSpread(ItemStack weapon, float spread) {
        return (float) (spread * factor(weapon, "Spread"));
    }
}
