// Stand-in for tetra's modular items: what their modules give is read from the stack's tag, attributes under
// "attributes" (by attribute id), effect levels under "effects" and efficiencies under "efficiencies" (by effect key).
package se.mickelus.tetra.items.modular;

import se.mickelus.tetra.effect.ItemEffect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ModularItem extends Item {
    /**
     * Missing tags read as 0 here, where tetra sums what installed modules give.
     */
    private static CompoundTag part(ItemStack stack, String name) {
        return stack.m_41782_() ? stack.m_41783_().m_128469_(name) : new CompoundTag();
    }

    public double getAttributeValue(ItemStack stack, Attribute attribute) {
        return part(stack, "attributes").m_128459_(attribute.m_22087_());
    }

    public int getEffectLevel(ItemStack stack, ItemEffect effect) {
        return part(stack, "effects").m_128451_(effect.key);
    }

    public float getEffectEfficiency(ItemStack stack, ItemEffect effect) {
        return (float) part(stack, "efficiencies").m_128459_(effect.key);
    }
}
