// Stand-in for Forge 47's net.minecraftforge.event.ForgeEventFactory: no listener changes an arrow's loose, so the
// charge comes back as given.
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ForgeEventFactory {
    public static int onArrowLoose(ItemStack stack, Level level, Player player, int charge, boolean hasAmmo) {
        return charge;
    }
}
