// Stand-in for the DreadbowItem item of Alex's Caves: a bow drawn while in use, its power the vanilla pull curve.
package com.github.alexmodguy.alexscaves.server.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class DreadbowItem extends Item {
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    public static float getPowerForTime(int charge, ItemStack stack) {
        float f = charge / 20.0F;
        return Math.min((f * f + f * 2.0F) / 3.0F, 1.0F);
    }
}
