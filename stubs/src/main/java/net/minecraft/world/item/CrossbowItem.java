// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.CrossbowItem: the charged state and projectiles kept in
// the crossbow's tag ("Charged", "ChargedProjectiles").
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class CrossbowItem extends Item {
    public static boolean m_40932_(ItemStack crossbow) {
        CompoundTag tag = crossbow.m_41783_();
        return tag != null && tag.m_128471_("Charged");
    }

    public static boolean m_40871_(ItemStack crossbow, Item item) {
        CompoundTag tag = crossbow.m_41783_();
        ListTag projectiles = tag != null ? tag.m_128437_("ChargedProjectiles", 10) : new ListTag();
        for (int i = 0; i < projectiles.size(); i++) {
            if (ItemStack.m_41712_(projectiles.m_128728_(i)).m_150930_(item)) {
                return true;
            }
        }
        return false;
    }
}
