// Stand-in for the ExtinctionSpearItem item of Alex's Caves: a spear drawn back while in use.
package com.github.alexmodguy.alexscaves.server.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ExtinctionSpearItem extends Item {
    public int m_8105_(ItemStack stack) {
        return 72000;
    }
}
