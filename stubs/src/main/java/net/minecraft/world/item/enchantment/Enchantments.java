// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.Enchantments: the enchantments the code and
// the stand-ins read (RIPTIDE under its plain name).
package net.minecraft.world.item.enchantment;

public class Enchantments {
    public static final Enchantment f_44952_ = new Enchantment("minecraft:infinity");
    public static final Enchantment f_44959_ = new Enchantment("minecraft:multishot");
    public static final Enchantment RIPTIDE = new Enchantment("minecraft:riptide");
}
