// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.RenderType: a named way of drawing. An entity
// render type needs its texture on the class path.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType LINES = new RenderType("lines");
    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        // The game does not check the texture here.
        if (RenderType.class.getResource("/assets/" + texture.m_135827_() + "/" + texture.m_135815_()) == null) {
            throw new IllegalStateException("missing texture " + texture);
        }
        return new RenderType("entity_translucent[" + texture + "]");
    }

    public static RenderType m_110504_() {
        return LINES;
    }

    @Override
    public String toString() {
        return name;
    }
}
