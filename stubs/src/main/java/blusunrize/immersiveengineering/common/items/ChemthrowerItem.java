// Stand-in for the ChemthrowerItem item of Immersive Engineering: a sprayer fired while held. Its tank is the stack's
// tag "Fluid" (a fluid name) and "Amount"; its upgrades are the tag "upgrades". The stand-in knows three fluids: water,
// steam (a gas) and helium (a gas lighter than air).
package blusunrize.immersiveengineering.common.items;

import java.util.Map;

import blusunrize.immersiveengineering.common.util.ItemNBTHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.Tags;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidType;

public class ChemthrowerItem extends Item {
    private static final Map<String, Fluid> FLUIDS = Map.of(
            "water", new Fluid(new FluidType(1000)),
            "steam", new Fluid(new FluidType(500), Tags.Fluids.GASEOUS),
            "helium", new Fluid(new FluidType(-100), Tags.Fluids.GASEOUS));

    public FluidStack getFluid(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null || !FLUIDS.containsKey(tag.m_128461_("Fluid")) ? FluidStack.EMPTY
                : new FluidStack(FLUIDS.get(tag.m_128461_("Fluid")), tag.m_128451_("Amount"));
    }

    public CompoundTag getUpgrades(ItemStack stack) {
        return ItemNBTHelper.getTagCompound(stack, "upgrades");
    }
}
