// Stand-in for the ItemPocketSand item of Alex's Mobs: a sand thrower fired while held; it throws the sand it finds.
package com.github.alexthe666.alexsmobs.item;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemPocketSand extends Item {
    /** The first stack of its ammo ("block.minecraft.sand") in the player's inventory, else the empty stack. */
    public ItemStack findAmmo(Player player) {
        return player.m_150109_().f_35974_.stream().filter(stack -> stack.m_41720_().m_5524_().equals("block.minecraft.sand"))
                .findFirst().orElse(ItemStack.f_41583_);
    }
}
