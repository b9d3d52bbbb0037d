// Stand-in for tetra's ModularCrossbowItem: a crossbow loaded like a vanilla one ("Charged" and
// "ChargedProjectiles" in its tag); a draw strength of 6 shoots like a vanilla crossbow.
package se.mickelus.tetra.items.modular.impl.crossbow;

import se.mickelus.tetra.items.modular.ModularItem;

import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

public class ModularCrossbowItem extends ModularItem {
    public boolean isLoaded(ItemStack stack) {
        return CrossbowItem.m_40932_(stack);
    }

    public static float getProjectileVelocity(double strength, float velocityBonus) {
        return (float) (strength / 6.0D * (1.0F + velocityBonus));
    }
}
