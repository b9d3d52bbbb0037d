// Stand-in for the Coral_Bardiche item of Cataclysm: a bardiche thrown after a wind-up.
package com.github.L_Ender.cataclysm.items;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Coral_Bardiche extends Item {
    public int m_8105_(ItemStack stack) {
        return 72000;
    }
}
