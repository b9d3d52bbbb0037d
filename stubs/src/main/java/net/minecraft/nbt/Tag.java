// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.Tag: a value in an NBT tree, known by its type id.
package net.minecraft.nbt;

public interface Tag {
    byte m_7060_();
}
