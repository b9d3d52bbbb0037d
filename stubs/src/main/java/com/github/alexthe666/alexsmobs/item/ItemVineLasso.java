// Stand-in for the ItemVineLasso item of Alex's Mobs: a lasso swung while in use.
package com.github.alexthe666.alexsmobs.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemVineLasso extends Item {
    public int m_8105_(ItemStack stack) {
        return 72000;
    }
}
