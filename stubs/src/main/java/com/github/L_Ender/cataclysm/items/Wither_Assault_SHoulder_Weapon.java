// Stand-in for the Wither_Assault_SHoulder_Weapon item of Cataclysm: a shoulder weapon charged while in use.
package com.github.L_Ender.cataclysm.items;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Wither_Assault_SHoulder_Weapon extends Item {
    public int m_8105_(ItemStack stack) {
        return 72000;
    }
}
