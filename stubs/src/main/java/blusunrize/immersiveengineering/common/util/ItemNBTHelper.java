// Stand-in for Immersive Engineering's ItemNBTHelper: reads a stack's tag.
package blusunrize.immersiveengineering.common.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class ItemNBTHelper {
    public static boolean hasKey(ItemStack stack, String key) {
        return stack.m_41782_() && stack.m_41783_().m_128441_(key);
    }

    public static CompoundTag getTagCompound(ItemStack stack, String key) {
        return stack.m_41782_() ? stack.m_41783_().m_128469_(key) : new CompoundTag();
    }
}
