// Stand-in for the GrenadeItem item of MrCrayfish's Gun Mod: a grenade cooked while in use.
package com.mrcrayfish.guns.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GrenadeItem extends Item {
    public int m_8105_(ItemStack stack) {
        return 72000;
    }
}
