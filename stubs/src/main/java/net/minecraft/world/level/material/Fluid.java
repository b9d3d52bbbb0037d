// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.Fluid: a fluid with its tags and Forge's
// fluid type.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraftforge.fluids.FluidType;

public class Fluid {
    private final FluidType type;
    private final Set<TagKey<Fluid>> tags;

    @SafeVarargs
    public Fluid(FluidType type, TagKey<Fluid>... tags) {
        this.type = type;
        this.tags = Set.of(tags);
    }

    public boolean m_205067_(TagKey<Fluid> tag) {
        return tags.contains(tag);
    }

    public FluidType getFluidType() {
        return type;
    }
}
