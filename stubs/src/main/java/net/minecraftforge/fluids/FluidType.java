// Stand-in for Forge 47's net.minecraftforge.fluids.FluidType: a fluid's density.
package net.minecraftforge.fluids;

public class FluidType {
    private final int density;

    public FluidType(int density) {
        this.density = density;
    }

    public int getDensity(FluidStack stack) {
        return density;
    }
}
