// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Inventory: the player's 36 item slots.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);

    /**
     * Fills only the first empty slot; the game also merges into matching stacks.
     */
    public boolean m_36054_(ItemStack stack) {
        int slot = f_35974_.indexOf(ItemStack.f_41583_);
        if (slot < 0) {
            return false;
        }
        f_35974_.set(slot, stack);
        return true;
    }
}
