// Stand-in for tetra's FocusEffect: a player standing still narrows the spread by the item's focus level.
package se.mickelus.tetra.effect;

import se.mickelus.tetra.items.modular.ModularItem;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class FocusEffect {
    public static float getSpreadReduction(Player player, ItemStack stack) {
        boolean still = player.m_20184_().m_82553_() < 0.01D;
        return still && stack.m_41720_() instanceof ModularItem item ? item.getEffectLevel(stack, ItemEffect.focus) : 0.0F;
    }
}
