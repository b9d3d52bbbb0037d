// Stand-in for the GenericBowItem item of L2Archery: a bow drawn while in use, with its own full-draw time.
package dev.xkmc.l2archery.content.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GenericBowItem extends Item {
    private final int pullTime;

    public GenericBowItem() {
        this(20);
    }

    public GenericBowItem(int pullTime) {
        this.pullTime = pullTime;
    }

    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    /** The vanilla pull curve over this bow's pull time, capped at 1. */
    public float getPullForTime(LivingEntity entity, float charge) {
        float f = charge / pullTime;
        return Math.min((f * f + f * 2.0F) / 3.0F, 1.0F);
    }
}
