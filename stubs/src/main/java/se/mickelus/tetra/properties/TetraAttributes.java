// Stand-in for tetra's TetraAttributes: the draw strength attribute of its bows and crossbows.
package se.mickelus.tetra.properties;

import java.util.function.Supplier;

import net.minecraft.world.entity.ai.attributes.Attribute;

public class TetraAttributes {
    private static final Attribute DRAW_STRENGTH = new Attribute("draw_strength");
    public static final Supplier<Attribute> drawStrength = () -> DRAW_STRENGTH;
}
