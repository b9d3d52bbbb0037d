// Stand-in for the RecurveBowItem item of Archery Bows: a recurve bow; drawSpeed is the ticks of a full draw.
package com.melvinbur.archbows.common.weapons.bow;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class RecurveBowItem extends Item {
    public static float maxVelocity = 3.4F;
    public static float drawSpeed = 22.0F;

    public int m_8105_(ItemStack stack) {
        return 72000;
    }
}
