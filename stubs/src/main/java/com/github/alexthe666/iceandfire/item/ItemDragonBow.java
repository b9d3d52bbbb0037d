// Stand-in for the ItemDragonBow item of Ice and Fire: a bow drawn while in use.
package com.github.alexthe666.iceandfire.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemDragonBow extends Item {
    public int m_8105_(ItemStack stack) {
        return 72000;
    }
}
