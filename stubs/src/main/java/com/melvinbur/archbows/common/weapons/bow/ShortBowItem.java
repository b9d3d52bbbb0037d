// Stand-in for the ShortBowItem item of Archery Bows: a short bow, quick to draw and slow; drawSpeed is the ticks of a full draw.
package com.melvinbur.archbows.common.weapons.bow;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ShortBowItem extends Item {
    public static float maxVelocity = 2.6F;
    public static float drawSpeed = 14.0F;

    public int m_8105_(ItemStack stack) {
        return 72000;
    }
}
