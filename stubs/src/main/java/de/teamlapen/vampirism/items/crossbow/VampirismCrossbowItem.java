// Stand-in for Vampirism's VampirismCrossbowItem: a crossbow loaded like a vanilla one, shooting at its own power.
package de.teamlapen.vampirism.items.crossbow;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class VampirismCrossbowItem extends Item {
    private final float shootingPower;

    public VampirismCrossbowItem(float shootingPower) {
        this.shootingPower = shootingPower;
    }

    public float getShootingPowerMod(ItemStack stack) {
        return shootingPower;
    }
}
