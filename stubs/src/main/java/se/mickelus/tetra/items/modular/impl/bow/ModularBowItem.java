// Stand-in for tetra's ModularBowItem: a bow drawn while in use, fully drawn after 20 ticks; a draw strength of 6
// shoots like a vanilla bow.
package se.mickelus.tetra.items.modular.impl.bow;

import se.mickelus.tetra.items.modular.ModularItem;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ModularBowItem extends ModularItem {
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    public float getProgress(ItemStack stack, LivingEntity entity) {
        return entity != null && entity.m_21211_() == stack ? Math.min((m_8105_(stack) - entity.m_21212_()) / 20.0F, 1.0F) : 0.0F;
    }

    public static float getArrowVelocity(int drawProgress, double strength, float velocityBonus, boolean suspend) {
        return (float) (drawProgress / 20.0D * strength / 6.0D * (1.0F + velocityBonus));
    }
}
