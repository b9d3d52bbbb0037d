// Stand-in for the RailgunItem item of Immersive Engineering: a railgun fired while held; capacitor upgrades
// ("upgrades" tag, "speed") shorten its 40-tick charge.
package blusunrize.immersiveengineering.common.items;

import blusunrize.immersiveengineering.common.util.ItemNBTHelper;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class RailgunItem extends Item {
    public static int getChargeTime(ItemStack railgun) {
        return (int) (40 / (1 + ItemNBTHelper.getTagCompound(railgun, "upgrades").m_128459_("speed")));
    }
}
