// Stand-in for Forge 47's net.minecraftforge.common.Tags: the fluid tag the code reads.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;

public class Tags {
    public static class Fluids {
        public static final TagKey<Fluid> GASEOUS = new TagKey<>(new ResourceLocation("forge", "gaseous"));
    }
}
