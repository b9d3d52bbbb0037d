// Stand-in for the ItemBloodSprayer item of Alex's Mobs: a sprayer fired while held; it wears out and uses blood sacs.
package com.github.alexthe666.alexsmobs.item;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemBloodSprayer extends Item {
    public int m_41462_() {
        return 100;
    }

    /** The first stack of its ammo ("item.alexsmobs.blood_sac") in the player's inventory, else the empty stack. */
    public ItemStack findAmmo(Player player) {
        return player.m_150109_().f_35974_.stream().filter(stack -> stack.m_41720_().m_5524_().equals("item.alexsmobs.blood_sac"))
                .findFirst().orElse(ItemStack.f_41583_);
    }
}
