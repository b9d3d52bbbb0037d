// Stand-in for MrCrayfish's Gun Mod's GunEnchantmentHelper: each level of the gun's accelerator enchantment adds 15%
// to the projectile speed.
package com.mrcrayfish.guns.util;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public class GunEnchantmentHelper {
    public static final Enchantment ACCELERATOR = new Enchantment("cgm:accelerator");

    public static double getProjectileSpeedModifier(ItemStack weapon) {
        return 1.0D + 0.15D * EnchantmentHelper.getTagEnchantmentLevel(ACCELERATOR, weapon);
    }
}
