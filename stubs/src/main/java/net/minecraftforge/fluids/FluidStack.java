// Stand-in for Forge 47's net.minecraftforge.fluids.FluidStack: an amount of a fluid.
package net.minecraftforge.fluids;

import javax.annotation.Nullable;

import net.minecraft.world.level.material.Fluid;

public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(null, 0);
    @Nullable
    private final Fluid fluid;
    private final int amount;

    public FluidStack(@Nullable Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public boolean isEmpty() {
        return fluid == null || amount <= 0;
    }

    /**
     * Can return null here; Forge returns the empty fluid.
     */
    public Fluid getFluid() {
        return fluid;
    }
}
