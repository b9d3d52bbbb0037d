// Stand-in for the ItemStinkRay item of Alex's Mobs: a ray weapon held in use; it wears out.
package com.github.alexthe666.alexsmobs.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemStinkRay extends Item {
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    public int m_41462_() {
        return 150;
    }
}
