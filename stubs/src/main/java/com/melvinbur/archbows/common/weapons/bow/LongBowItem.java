// Stand-in for the LongBowItem item of Archery Bows: a long bow, slow to draw and fast; drawSpeed is the ticks of a full draw.
package com.melvinbur.archbows.common.weapons.bow;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LongBowItem extends Item {
    public static float maxVelocity = 3.6F;
    public static float drawSpeed = 30.0F;

    public int m_8105_(ItemStack stack) {
        return 72000;
    }
}
