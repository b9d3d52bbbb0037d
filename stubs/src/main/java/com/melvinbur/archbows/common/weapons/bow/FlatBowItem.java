// Stand-in for the FlatBowItem item of Archery Bows: a flat bow; drawSpeed is the ticks of a full draw.
package com.melvinbur.archbows.common.weapons.bow;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class FlatBowItem extends Item {
    public static float maxVelocity = 3.2F;
    public static float drawSpeed = 24.0F;

    public int m_8105_(ItemStack stack) {
        return 72000;
    }
}
