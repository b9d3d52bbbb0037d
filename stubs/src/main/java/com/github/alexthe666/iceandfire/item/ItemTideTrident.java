// Stand-in for the ItemTideTrident item of Ice and Fire: a trident thrown after a wind-up.
package com.github.alexthe666.iceandfire.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemTideTrident extends Item {
    public int m_8105_(ItemStack stack) {
        return 72000;
    }
}
