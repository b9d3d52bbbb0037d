// Stand-in for the ItemElectricBow item of Mekanism: a bow drawn while in use.
package mekanism.common.item.gear;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemElectricBow extends Item {
    public int m_8105_(ItemStack stack) {
        return 72000;
    }
}
