// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.EnchantmentHelper, with Forge's
// getTagEnchantmentLevel: levels are read from the stack's "Enchantments" tag.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static int getTagEnchantmentLevel(Enchantment enchantment, ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        ListTag list = tag != null ? tag.m_128437_("Enchantments", 10) : new ListTag();
        for (int i = 0; i < list.size(); i++) {
            if (list.m_128728_(i).m_128461_("id").equals(enchantment.id())) {
                // The level comes back unclamped here; the game clamps it to 0 through 255.
                return list.m_128728_(i).m_128451_("lvl");
            }
        }
        return 0;
    }

    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        return getTagEnchantmentLevel(enchantment, stack);
    }

    public static int m_44932_(ItemStack stack) {
        return getTagEnchantmentLevel(Enchantments.RIPTIDE, stack);
    }
}
