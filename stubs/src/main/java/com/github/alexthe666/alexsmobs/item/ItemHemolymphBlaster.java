// Stand-in for the ItemHemolymphBlaster item of Alex's Mobs: a blaster fired while held; it wears out and uses hemolymph sacs.
package com.github.alexthe666.alexsmobs.item;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemHemolymphBlaster extends Item {
    public int m_41462_() {
        return 150;
    }

    /** The first stack of its ammo ("item.alexsmobs.hemolymph_sac") in the player's inventory, else the empty stack. */
    public ItemStack findAmmo(Player player) {
        return player.m_150109_().f_35974_.stream().filter(stack -> stack.m_41720_().m_5524_().equals("item.alexsmobs.hemolymph_sac"))
                .findFirst().orElse(ItemStack.f_41583_);
    }
}
